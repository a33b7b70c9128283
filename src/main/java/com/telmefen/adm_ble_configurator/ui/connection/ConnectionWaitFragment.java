/*
 * Waits on the shared BleConnection while a chosen device connects and turns each connection stage
 * into a screen change. Stages are observed only between onStart and onStop and are handled on the
 * main thread. showStage either moves on, asks for a password, opens the error screen or shows the
 * stage's name. Back at any point returns to the start of the graph and disconnects.
 */
package com.telmefen.adm_ble_configurator.ui.connection;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import com.telmefen.adm_ble_configurator.R;
import com.telmefen.uicommon.common_features.BaseViewModelFragment;

import app.navigation.FragmentNavigationKt;
import app.resources.ResourceIds;
import app.ui.ToastUtils;
import app.ui.binding.StatusFormBinding;
import app.ui.fragments.ConnectionWaitFragmentInjector;
import ble.gatt.BleConnection;
import ble.gatt.ConnectionStage;
import ble.gatt.ConnectionStageListener;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import kotlin.Unit;
import terminal.ui.NoOpTerminalViewModel;

/**
 * Shown while the chosen device connects. A prepared device opens the connected-device screen; a
 * failed connection opens the connection-error screen with its code; a device that asks for its
 * password gets the password field.
 */
public class ConnectionWaitFragment extends BaseViewModelFragment<NoOpTerminalViewModel, StatusFormBinding>
        implements ConnectionStageListener {
    /**
     * Set by the component in onAttach, before setUpViews reads its address.
     */
    public BleConnection deviceDispatcher;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Injection happens once per instance, even if onAttach runs again.
     */
    private boolean injected = false;

    public ConnectionWaitFragment() {
        super(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!injected) {
            injected = true;
            ((ConnectionWaitFragmentInjector) new FragmentComponentManager(this).generatedComponent()).inject(this);
        }
    }

    @Override
    protected StatusFormBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        return StatusFormBinding.inflate(inflater, container, false);
    }

    @Override
    protected NoOpTerminalViewModel createViewModel() {
        return new ViewModelProvider(this).get(NoOpTerminalViewModel.class);
    }

    @Override
    protected void setUpViews() {
        StatusFormBinding binding = getBinding();
        binding.firstText.setText(getString(R.string.connecting_to, deviceDispatcher.getAddress()));
        // The password row and its button stay hidden until a stage asks for the password.
        binding.inputLayout.setVisibility(View.GONE);
        binding.actionButton.setVisibility(View.GONE);
        binding.actionButton.setOnClickListener(v -> onPasswordEntered());
    }

    @Override
    protected void setUpListeners() {
        // Back gives up the device: the scan list comes back and the connection ends.
        FragmentNavigationKt.addBackCallback(this, () -> {
            ToastUtils.popToStartFromFragment(this);
            deviceDispatcher.disconnect();
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Observed only while started. The catch-up call below passes err 0 and no throwable, so a
        // current DISCONNECTED or FAILED_TO_READ_STATE_OR_CONFIGS stage opens no error screen,
        // while a current DEVICE_PREPARED stage still moves on.
        deviceDispatcher.addObserver(this);
        // The stage may have moved on before this screen listened.
        onConnectionStageChanged(deviceDispatcher.getConnectionState(), 0, null);
    }

    @Override
    public void onStop() {
        deviceDispatcher.removeObserver(this);
        super.onStop();
    }

    private void onPasswordEntered() {
        String password = String.valueOf(getBinding().inputField.getText());
        // An empty field is ignored. The button is disabled so that only one attempt goes out at a
        // time; a new AUTH_REQUESTED stage enables it again.
        if (!password.isEmpty()) {
            getBinding().actionButton.setEnabled(false);
            deviceDispatcher.authenticate(password);
        }
    }

    @Override
    public void onConnectionStageChanged(ConnectionStage stage, int err, Throwable throwable) {
        // Posted so the work runs on the main thread; the guard in showStage covers a post that
        // lands after the view is gone.
        handler.post(() -> showStage(stage, err, throwable));
    }

    private void showStage(ConnectionStage stage, int err, Throwable throwable) {
        // Drops posted stages that arrive after the fragment has left or lost its view.
        if (!isAdded() || getView() == null) {
            return;
        }
        StatusFormBinding binding = getBinding();
        switch (stage) {
            case DEVICE_PREPARED:
                // This screen leaves the stack, so Back from the device does not come back here.
                ToastUtils.popBackStackTo(NavHostFragment.findNavController(this), R.id.nav_connection_wait, true);
                // a device in DFU mode (its bootloader) has no settings: it gets the firmware screen
                ToastUtils.navigateFromFragment(this, deviceDispatcher.isDfuMode()
                        ? R.id.nav_firmware_update : ResourceIds.connectedDeviceDestination);
                break;
            case AUTH_REQUESTED:
                // Each request shows the field again and re-enables the button that an earlier
                // attempt disabled.
                binding.secondText.setText(R.string.enter_device_password);
                binding.inputLayout.setVisibility(View.VISIBLE);
                binding.actionButton.setVisibility(View.VISIBLE);
                binding.actionButton.setEnabled(true);
                break;
            case DISCONNECTED:
            case FAILED_TO_READ_STATE_OR_CONFIGS:
                // With err 0, as from the catch-up call in onStart, the screen stays as it is.
                // Otherwise the code and the throwable's message go to the error screen.
                if (err != 0) {
                    Bundle args = new Bundle();
                    args.putInt("CON_ERR_CODE", err);
                    args.putString("READ_ERR_CODE", throwable == null ? null : throwable.getMessage());
                    ToastUtils.navigateFromFragmentWithArgs(this, ResourceIds.connectionErrorDestination, args);
                }
                break;
            default:
                // Any other stage shows its enum constant's name as the status line.
                binding.secondText.setText(stage.name());
                break;
        }
    }
}
