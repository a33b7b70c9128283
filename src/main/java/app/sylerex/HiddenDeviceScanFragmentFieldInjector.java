/*
 * Static setters that put each of the five dependencies into the matching public field of
 * HiddenDeviceScanFragment, one method per field. They perform no checks and impose no order among
 * themselves. The fragment dereferences broadcaster, deviceCredentialStorage and
 * addressPrefProcessor during setupViews and the others in its handlers, so each field must be
 * assigned before those run.
 */
package app.sylerex;

import ble.gatt.BleConnection;

import prefs.AddressPrefProcessor;

import ble.broadcast.BroadcastCommandProcessor;
import broadcasting.Broadcaster;

import credentials.DeviceCredentialStorage;

/**
 * Assigns injected dependencies to the fields of {@link HiddenDeviceScanFragment}.
 */
public abstract class HiddenDeviceScanFragmentFieldInjector {

    public static void injectBroadcaster(HiddenDeviceScanFragment fragment, Broadcaster broadcaster) {
        fragment.broadcaster = broadcaster;
    }

    public static void injectDeviceCredentialStorage(HiddenDeviceScanFragment fragment, DeviceCredentialStorage deviceCredentialStorage) {
        fragment.deviceCredentialStorage = deviceCredentialStorage;
    }

    public static void injectDeviceDispatcher(HiddenDeviceScanFragment fragment, BleConnection deviceDispatcher) {
        fragment.deviceDispatcher = deviceDispatcher;
    }

    public static void injectBroadcastCommandProcessor(HiddenDeviceScanFragment fragment, BroadcastCommandProcessor broadcastCommandProcessor) {
        fragment.broadcastCommandProcessor = broadcastCommandProcessor;
    }

    public static void injectAddressPrefProcessor(HiddenDeviceScanFragment fragment, AddressPrefProcessor addressPrefProcessor) {
        fragment.addressPrefProcessor = addressPrefProcessor;
    }
}
