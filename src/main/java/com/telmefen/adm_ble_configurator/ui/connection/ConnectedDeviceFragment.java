/*
 * Drives the screen shown once a device is ready. setUpViews reads the device status, and the
 * reply picks the settings page for that device type in a two-page pager with tabs. The fragment
 * listens to the shared BleConnection only between onStart and onStop. A DISCONNECTED stage or a
 * failed status read sends it to the connection-error screen with a code and a message.
 * onDestroyView releases the status read, the tab mediator and the adapter, and onDestroy ends a
 * prepared connection when the screen is being removed.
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

import com.google.android.material.tabs.TabLayoutMediator;
import com.telmefen.adm_ble_configurator.R;
import com.telmefen.uicommon.common_features.BaseViewModelFragment;

import app.device2.BeaconConfiguration;
import app.device2.DeviceInfo;
import app.resources.ResourceIds;
import app.ui.ToastUtils;
import app.ui.binding.TabsPagerBinding;
import app.ui.fragments.ConfigPagerAdapter;
import app.ui.fragments.ConnectedDeviceFragmentInjector;
import ble.gatt.BleConnection;
import ble.gatt.ConnectionStage;
import ble.gatt.ConnectionStageListener;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import terminal.ui.NoOpTerminalViewModel;
import ui.datetime.BooleanListener;

/**
 * The connected device: reads its status, then shows two pages, the settings screen of its model
 * and the connect page (ConfigPagerAdapter). A lost connection opens the connection-error screen.
 * The settings page tells it when its work is in progress, and the progress bar follows.
 */
public class ConnectedDeviceFragment extends BaseViewModelFragment<NoOpTerminalViewModel, TabsPagerBinding>
        implements ConnectionStageListener, BooleanListener {
    /**
     * Both are set by the component in onAttach, before any view is made.
     */
    public BleConnection deviceDispatcher;
    public BeaconConfiguration sensorConfiguration;

    /**
     * Stage reports are posted here so that navigation runs on the main thread, whatever thread
     * reports the stage.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * onAttach may run again for the same instance; this flag limits injection to the first call.
     */
    private boolean injected = false;
    private Disposable statusRead;
    private TabLayoutMediator tabLayoutMediator;

    public ConnectedDeviceFragment() {
        super(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!injected) {
            injected = true;
            ((ConnectedDeviceFragmentInjector) new FragmentComponentManager(this).generatedComponent()).inject(this);
        }
    }

    @Override
    protected TabsPagerBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        return TabsPagerBinding.inflate(inflater, container, false);
    }

    @Override
    protected NoOpTerminalViewModel createViewModel() {
        return new ViewModelProvider(this).get(NoOpTerminalViewModel.class);
    }

    @Override
    protected void setUpViews() {
        getBinding().progressBar.setVisibility(View.VISIBLE);
        // The progress bar stays up until the status arrives on the main thread. A failed read
        // goes to the error screen with code 14 and the error's message.
        statusRead = ((Single<DeviceInfo>) sensorConfiguration.getStatus())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showPages, error -> showError(14, error));
    }

    @Override
    protected void setUpListeners() {
    }

    private void showPages(DeviceInfo info) {
        TabsPagerBinding binding = getBinding();
        binding.progressBar.setVisibility(View.GONE);
        // The adapter takes the device type, so the first page is that model's settings screen.
        binding.viewPager.setAdapter(new ConfigPagerAdapter(getChildFragmentManager(), getLifecycle(),
                info.getDeviceType()));
        tabLayoutMediator = new TabLayoutMediator(binding.tabLayout, binding.viewPager,
                (tab, position) -> tab.setText(position == 0 ? R.string.tab_settings : R.string.tab_connect));
        tabLayoutMediator.attach();
    }

    private void showError(int code, Throwable error) {
        // A late error or disconnect that arrives after the fragment has left, or after its view
        // is gone, is dropped instead of navigating from a detached fragment.
        if (!isAdded() || getView() == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putInt("CON_ERR_CODE", code);
        // Uses the same argument keys as the wait screen; a null error gives a null message.
        args.putString("READ_ERR_CODE", error == null ? null : error.getMessage());
        ToastUtils.navigateFromFragmentWithArgs(this, ResourceIds.connectionErrorDestination, args);
    }

    @Override
    public void onChanged(boolean inProgress) {
        // Called by the settings page while it works: true shows the bar and false hides it.
        getBinding().progressBar.setVisibility(inProgress ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop, so a disconnect that happens while the screen is stopped is not
        // reported here.
        deviceDispatcher.addObserver(this);
    }

    @Override
    public void onStop() {
        deviceDispatcher.removeObserver(this);
        super.onStop();
    }

    @Override
    public void onConnectionStageChanged(ConnectionStage stage, int err, Throwable throwable) {
        // Every other stage is ignored; err and throwable go to the error screen unchanged.
        if (stage == ConnectionStage.DISCONNECTED) {
            handler.post(() -> showError(err, throwable));
        }
    }

    @Override
    public void onDestroyView() {
        if (statusRead != null) {
            // Disposing keeps a status reply that arrives after the view is gone from reaching
            // showPages.
            statusRead.dispose();
        }
        if (tabLayoutMediator != null) {
            tabLayoutMediator.detach();
        }
        // The pager drops its adapter together with the view.
        getBinding().viewPager.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Leaving the device (Back to the scan list, the drawer's "Devices") ends its connection; the
        // app's own flush-and-leave paths have already started the disconnect.
        if (isRemoving() && deviceDispatcher.getConnectionState() == ConnectionStage.DEVICE_PREPARED) {
            // isRemoving is false on a configuration change, so only a real exit from a prepared
            // device ends the connection; other stages are left alone.
            deviceDispatcher.disconnect();
        }
        super.onDestroy();
    }
}
