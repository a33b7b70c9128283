/*
 * Hosts every screen. onCreate inflates the drawer layout, finds the navigation host inside it,
 * builds the app-bar configuration from its graph and wires the drawer menu to the same
 * NavController. Fragments get the toolbar and that configuration through the ToolbarHost getters.
 * They drive the shared progress bar through showProgress and hideProgress, which the terminal
 * host callbacks also call. The injected BleConnection is shared state: it is disconnected when
 * onDisconnect is called and when the activity finishes.
 */
package com.telmefen.adm_ble_configurator;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.navigation.NavigationView;

import app.ui.binding.MainDrawerBinding;

import ble.gatt.BleConnection;

import com.telmefen.uicommon.common_features.ProgressBarProviderActivity;

import terminal.ui.TerminalCallbacks;
import terminal.ui.ToolbarHost;

import toolbar.ToolbarActions;

import update.UpdateChecker;

/**
 * The single activity: a toolbar, a progress bar, the drawer and the navigation host whose graph
 * starts on the scan screen. Fragments set the toolbar up through {@link ToolbarHost}.
 */
public class MainActivity extends Hilt_MainActivity implements ToolbarHost, TerminalCallbacks,
        ProgressBarProviderActivity {

    // Set by ActivityInjectors; so the fields are public.
    public BleConnection bleConnection;
    public UpdateChecker settingsStore;

    /**
     * All four are set in onCreate, so the getters below return null if they are called before it.
     */
    private MainDrawerBinding binding;
    private Toolbar toolbar;
    private View progressBar;
    private AppBarConfiguration appBarConfiguration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = MainDrawerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        toolbar = binding.toolbar.toolbar;
        progressBar = binding.progressBar;
        // The host is looked up by the container's id after setContentView, because it lives in
        // the inflated layout; the cast expects that fragment to be a NavHostFragment.
        NavHostFragment host = (NavHostFragment) getSupportFragmentManager()
                .findFragmentById(binding.contentContainer.getId());
        NavController navController = host.getNavController();
        // The start destination (the scan screen) is the only top-level one: it shows the drawer
        // button instead of a back arrow. The drawer opens the screens no other screen opens.
        appBarConfiguration = new AppBarConfiguration.Builder(navController.getGraph())
                .setOpenableLayout(binding.drawerLayout).build();
        // Picking a drawer item navigates this NavController to the destination with that item's
        // id, so drawer entries and graph ids must match.
        NavigationUI.setupWithNavController((NavigationView) findViewById(R.id.nav_view), navController);
    }

    @Override
    protected void onDestroy() {
        // The connection outlives configuration changes but not the activity itself.
        if (isFinishing() && bleConnection != null) {
            bleConnection.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public ToolbarActions getToolbarActions() {
        // The toolbar offers no actions beyond the menu each screen sets up itself.
        return null;
    }

    @Override
    public AppBarConfiguration getAppBarConfiguration() {
        // Fragments combine this with the toolbar from getToolbar; the activity itself does not
        // bind the toolbar to navigation.
        return appBarConfiguration;
    }

    @Override
    public void onDisconnect() {
        // Does nothing when no connection was injected.
        if (bleConnection != null) {
            bleConnection.disconnect();
        }
    }

    @Override
    public void onClear() {
        // Removes only the menu items; the item-click listener the current screen set stays in
        // place.
        toolbar.getMenu().clear();
    }

    @Override
    public void onHostStart() {
        showProgress();
    }

    @Override
    public void onHostStop() {
        hideProgress();
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        // GONE, not INVISIBLE, so the hidden bar takes no room in the layout.
        progressBar.setVisibility(View.GONE);
    }
}
