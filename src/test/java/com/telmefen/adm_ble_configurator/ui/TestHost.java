/*
 * Provides hosts for the screen tests. HostApp answers Hilt's request for a generated component
 * with one object that is both a GeneratedComponent and the fragment-context entry point.
 * connection is a dynamic proxy of BleConnection that needs no radio: it logs every call in calls
 * and keeps the observers it is given, so a test can fire stages on them directly. Both lists are
 * static and shared by every test that uses them.
 */
package com.telmefen.adm_ble_configurator.ui;

import android.app.Application;

import ble.gatt.BleConnection;
import ble.gatt.ConnectionStage;
import ble.gatt.ConnectionStageListener;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The application and connection of the screen tests' own hosts: an application whose component
 * answers Hilt's entry points, and a connection that records its calls and watchers without a
 * radio.
 */
public final class TestHost {
    /**
     * Observers added through the proxy are held here, so a test can call them to simulate stage
     * changes.
     */
    public static final List<ConnectionStageListener> observers = new ArrayList<>();
    public static final List<String> calls = new ArrayList<>();
    public static final BleConnection connection = (BleConnection) Proxy.newProxyInstance(
            BleConnection.class.getClassLoader(), new Class<?>[]{BleConnection.class}, (proxy, method, args) -> {
                // Each call is logged by method name, plus its first argument when that argument
                // is a String; for example, connect with an address is logged as "connect
                // C0:00:00:00:00:41".
                calls.add(method.getName() + (args != null && args.length > 0 && args[0] instanceof String ? " " + args[0] : ""));
                switch (method.getName()) {
                    case "addObserver": observers.add((ConnectionStageListener) args[0]); return null;
                    case "removeObserver": observers.remove(args[0]); return null;
                    // The proxy always reports a connection that is under way but never connected,
                    // at one fixed address.
                    case "getConnectionState": return ConnectionStage.CONNECTING;
                    case "getAddress": return "C0:00:00:00:00:41";
                    case "isConnected": return false;
                    // Any other method returns null. This fits only methods with a void or object
                    // result, because a proxy that returns null for a primitive result throws.
                    default: return null;
                }
            });

    private TestHost() {
    }

    public static class HostApp extends Application implements GeneratedComponentManager<Object> {
        @Override
        public Object generatedComponent() {
            // AppEntry's only abstract method comes from the entry point, so a method reference
            // that returns an empty set implements it, and no flag is ever set.
            return (AppEntry) Collections::emptySet;
        }
    }

    /**
     * One interface joins both types so that a single lambda can stand for the whole component.
     */
    interface AppEntry extends GeneratedComponent, FragmentGetContextFix.FragmentGetContextFixEntryPoint {
    }
}
