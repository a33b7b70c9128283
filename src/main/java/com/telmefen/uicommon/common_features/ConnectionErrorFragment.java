/*
 * Shows an error screen after a connection or authentication failure, choosing its title, message
 * and extra text from the fragment's argument bundle. setUpViews reads the bundle, fills the views
 * and wires the back press, the retry button and, in one case, a settings button. Back press and
 * retry both close any live link on the injected BleConnection before popping to the start
 * destination. The settings button is shown only for connection code 4 on a classic Bluetooth
 * link, and it goes to the connected-device screen while the link is still up. deviceDispatcher
 * must be injected before any of these handlers run.
 */
package com.telmefen.uicommon.common_features;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import app.binding.ConnectionErrorBinding;
import app.navigation.FragmentNavigationKt;
import app.resources.ColorIds;
import app.resources.ResourceIds;
import app.resources.ResourceStrings;
import ble.connection.ConnectionProtocol;
import ble.gatt.BleConnection;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import terminal.ui.NoOpTerminalViewModel;

public final class ConnectionErrorFragment extends InjectableFragment {
    public static final Companion companion = new Companion(null);
    public static final int STATE_FLAGS = 8;
    /**
     * Filled in through the base class's inject step during attach; read it only through
     * getDeviceDispatcher, which throws while it is still null.
     */
    public BleConnection deviceDispatcher;

    public ConnectionErrorFragment() {
        super(true);
    }

    /**
     * Returns Unit because it backs the Function0 back callback. It disconnects only when a link
     * is open, so popToStart never leaves a connection behind.
     */
    private static final Unit handleBackPress(ConnectionErrorFragment connectionErrorFragment) {
        if (connectionErrorFragment.getDeviceDispatcher().isConnected()) {
            connectionErrorFragment.getDeviceDispatcher().disconnect();
        }
        FragmentNavigationKt.popToStart(connectionErrorFragment);
        return Unit.INSTANCE;
    }

    /**
     * Same steps as handleBackPress, shaped as a click handler with no return value.
     */
    private static final void onRetryClicked(ConnectionErrorFragment connectionErrorFragment, View view) {
        if (connectionErrorFragment.getDeviceDispatcher().isConnected()) {
            connectionErrorFragment.getDeviceDispatcher().disconnect();
        }
        FragmentNavigationKt.popToStart(connectionErrorFragment);
    }

    /**
     * A still-open link means there is a device screen to show; with no link there is nothing to
     * configure, so it returns to the start destination.
     */
    private static final void onSettingsClicked(ConnectionErrorFragment connectionErrorFragment, View view) {
        if (connectionErrorFragment.getDeviceDispatcher().isConnected()) {
            FragmentNavigationKt.navigate(connectionErrorFragment, ResourceIds.connectedDeviceDestination, null);
        } else {
            FragmentNavigationKt.popToStart(connectionErrorFragment);
        }
    }

    /**
     * Lateinit-style getter: throwUninitializedPropertyAccessException throws, so the trailing
     * return is never reached and callers get either a non-null connection or an exception.
     */
    public final BleConnection getDeviceDispatcher() {
        BleConnection connectionController = this.deviceDispatcher;
        if (connectionController != null) {
            return connectionController;
        }
        Intrinsics.throwUninitializedPropertyAccessException("deviceDispatcher");
        return null;
    }

    @Override
    protected NoOpTerminalViewModel createViewModel() {
        // Scoped to this fragment, so the same view model instance is kept across configuration
        // changes.
        return (NoOpTerminalViewModel) new ViewModelProvider(this).get(NoOpTerminalViewModel.class);
    }

    @Override
    protected ConnectionErrorBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        // attachToParent is false because the fragment framework adds the returned view to the
        // container itself.
        ConnectionErrorBinding inflate = ConnectionErrorBinding.inflate(inflater, container, false);
        return inflate;
    }

    @Override
    protected void setUpListeners() {
    }

    @Override
    protected void setUpViews() {
        final ConnectionErrorFragment connectionErrorFragment = this;
        // The back press is taken over so that leaving this screen always runs the
        // disconnect-and-pop path.
        FragmentNavigationKt.addBackCallback(this, new Function0() {
            @Override
            public final Object invoke() {
                return ConnectionErrorFragment.handleBackPress(connectionErrorFragment);
            }
        });
        ((ConnectionErrorBinding) getBinding()).retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ConnectionErrorFragment.onRetryClicked(connectionErrorFragment, view);
            }
        });
        // With no bundle, or with neither key present, the layout's default texts stay.
        // CON_ERR_CODE is checked first, so it wins when both keys are present.
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("CON_ERR_CODE")) {
                ((ConnectionErrorBinding) getBinding()).titleText.setText(ResourceStrings.connectionErrorTitle);
                // Shown as-is. If the key is absent, getString returns null and the text view ends
                // up empty.
                String string = arguments.getString("READ_ERR_CODE");
                ((ConnectionErrorBinding) getBinding()).readErrorText.setText(string);
                // Example: BtUpdateSelectionFragment sends code 3, which shows the generic
                // message. Any code other than 3, 4 or 14 leaves messageText at its layout
                // default.
                int i = arguments.getInt("CON_ERR_CODE");
                switch (i) {
                    case 3:
                    case 14:
                        ((ConnectionErrorBinding) getBinding()).messageText.setText(ResourceStrings.connectionErrorMessageGeneric);
                        return;
                    case 4:
                        ((ConnectionErrorBinding) getBinding()).messageText.setText(ResourceStrings.connectionErrorMessageFour);
                        // Only classic Bluetooth links get the settings button and the retry
                        // label. Other protocols show message four with the retry button
                        // unchanged.
                        if (getDeviceDispatcher().getProtocolType() == ConnectionProtocol.BTClassic) {
                            ((ConnectionErrorBinding) getBinding()).settingsButton.setVisibility(View.VISIBLE);
                            ((ConnectionErrorBinding) getBinding()).retryButton.setText(ResourceStrings.retryLabel);
                            ((ConnectionErrorBinding) getBinding()).settingsButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    ConnectionErrorFragment.onSettingsClicked(connectionErrorFragment, view);
                                }
                            });
                            return;
                        }
                        return;
                    default:
                        return;
                }
            } else if (arguments.containsKey("AUTH_ERR_CODE")) {
                ((ConnectionErrorBinding) getBinding()).titleText.setText(ResourceStrings.authErrorTitle);
                ((ConnectionErrorBinding) getBinding()).readErrorText.setVisibility(View.GONE);
                // Codes 1 and 2 have their own messages; any other code keeps the default message,
                // but the title colour below is still applied.
                int i2 = arguments.getInt("AUTH_ERR_CODE");
                if (i2 != 1) {
                    if (i2 == 2) {
                        ((ConnectionErrorBinding) getBinding()).messageText.setText(ResourceStrings.authErrorMessageTwo);
                    }
                } else {
                    ((ConnectionErrorBinding) getBinding()).messageText.setText(ResourceStrings.authErrorMessageOne);
                }
                ((ConnectionErrorBinding) getBinding()).titleText.setTextColor(getResources().getColor(ColorIds.colorOnSurface));
            }
        }
    }

    @Override
    protected void onToolbarCreated(Toolbar toolbar) {
        // No up arrow, so leaving the screen has to go through the back callback or the buttons.
        toolbar.setNavigationIcon((Drawable) null);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }
}
