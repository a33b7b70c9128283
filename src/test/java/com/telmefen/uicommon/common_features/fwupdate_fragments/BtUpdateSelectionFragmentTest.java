/*
 * Tests BtUpdateSelectionFragment outside the app's own activity. HostApp and HostActivity supply
 * Hilt components, and Component hands the fragment the FirmwareInfoViewModel that setUp stores in
 * a static field. setUp also points the app at FirmwareServerStub, marks the network online and
 * installs a WorkManager with single-thread executors. It then advertises an ADM31 with firmware 3
 * and connects to it through StandInLink until the device is prepared. openScreen starts
 * HostActivity, whose navigation begins at the firmware update screen, and waits for the first
 * text; checkServer then presses the toolbar's server item.
 */
package com.telmefen.uicommon.common_features.fwupdate_fragments;

import testing.FragmentComponentBase;
import testing.StandInLink;
import testing.ViewModels;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testing.Wait.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.preference.PreferenceManager;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import admdevice.AdmDeviceStub;
import fwserver.FirmwareServerStub;

import app.binding.BtUpdateSelectionBinding;
import app.device2.DeviceController;
import app.firmware.BtUpdateSelectionListener;
import app.firmware.FirmwareInfoViewModel;
import app.fwupdate.FwCheckPresenter;
import app.fwupdate.FwCheckResult;
import app.fwupdate.WorkManagerFwUpdateChecker;
import app.fwupdate2.FwUpdateProcessor;
import app.model.AdmModel;

import ble.gatt.ConnectionStage;
import ble.gatt.DeviceConnection;

import com.telmefen.adm_ble_configurator.R;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentManager;

import device.update.UpdateStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;

import terminal.ui.ToolbarHost;
import toolbar.ToolbarActions;

/** The firmware selection screen asking the server stand-in about the stand-in device's firmware. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BtUpdateSelectionFragmentTest.HostApp.class)
public class BtUpdateSelectionFragmentTest {
    private static final String ADDRESS = "C0:00:00:00:00:41";

    /** The application's component, as the app's DI component would be. */
    public static class HostApp extends Application implements GeneratedComponentManager<Object> {
        /**
         * Hilt's component lookup for the application comes here, and each call returns a new
         * AppComponent.
         */
        @Override
        public Object generatedComponent() {
            return new AppComponent();
        }
    }

    /**
     * Supplies the set Hilt reads for its fragment getContext fix; the set returned here is empty.
     */
    static class AppComponent implements GeneratedComponent, FragmentGetContextFix.FragmentGetContextFixEntryPoint {
        @Override
        public Set<Boolean> getDisableFragmentGetContextFix() {
            return Collections.emptySet();
        }
    }

    /** The activity with toolbar and navigation host; its component hands the screen its view model. */
    public static class HostActivity extends FragmentActivity implements GeneratedComponentManager<Object>, ToolbarHost {
        /**
         * Static so that Component's factory can reach it; setUp must assign it before openScreen
         * builds the activity.
         */
        static FirmwareInfoViewModel viewModel;
        Toolbar toolbar;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so that the toolbar and views created below
            // take it.
            setTheme(R.style.Theme_App);
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            toolbar = new Toolbar(this);
            root.addView(toolbar);
            FrameLayout container = new FrameLayout(this);
            // The container needs an id so the fragment transaction can add the navigation host
            // into it.
            container.setId(View.generateViewId());
            root.addView(container);
            setContentView(root);
            NavHostFragment host = new NavHostFragment();
            // commitNow makes the host's NavController available at once; the graph's start is
            // then moved to the firmware update screen, so the selection fragment opens first.
            getSupportFragmentManager().beginTransaction().add(container.getId(), host).setPrimaryNavigationFragment(host).commitNow();
            NavController controller = host.getNavController();
            NavGraph graph = controller.getNavInflater().inflate(R.xml.nav_graph);
            graph.setStartDestination(R.id.nav_firmware_update);
            controller.setGraph(graph);
        }

        @Override
        public Object generatedComponent() {
            return new Component();
        }

        @Override
        public Toolbar getToolbar() {
            return toolbar;
        }

        @Override
        public ToolbarActions getToolbarActions() {
            return null;
        }

        @Override
        public AppBarConfiguration getAppBarConfiguration() {
            return null;
        }
    }

    static class Component extends FragmentComponentBase implements BtUpdateSelectionListener, DefaultViewModelFactories.FragmentEntryPoint {
        /**
         * Injection does nothing here; the screen's view model comes from the factory below.
         */
        public void injectBtUpdateSelection(BtUpdateSelectionFragment fragment) { }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Every FirmwareInfoViewModel request is answered with HostActivity.viewModel, so the
            // fragment uses the instance setUp built.
            return ViewModels.factories(FirmwareInfoViewModel.class, () -> HostActivity.viewModel);
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FirmwareServerStub server;
    private HostActivity activity;
    private FwCheckPresenter presenter;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = new FirmwareServerStub(tmp.newFolder("server"));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("fw_server_url", server.url()).commit();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // Separate single-thread executors run WorkManager's work and its internal tasks off the
        // main thread, so waitFor can keep polling while a check runs.
        Configuration config = new Configuration.Builder()
                .setExecutor(Executors.newSingleThreadExecutor())
                .setTaskExecutor(Executors.newSingleThreadExecutor())
                .build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));

        // The device advertises firmware version 3, which the tests compare against what the
        // server publishes.
        AdmDeviceStub.create(ADDRESS, AdmModel.ADM31, "ADM31").setFirmware(3, 0).advertise();
        StandInLink link = new StandInLink();
        DeviceConnection connection = link.connection(new DeviceController(link.processor), false);
        link.dial(ADDRESS);
        // setUp blocks until the link has reported DEVICE_PREPARED, so the view model is built
        // over a prepared connection.
        waitFor(() -> link.stages.contains(ConnectionStage.DEVICE_PREPARED));

        // One FwCheckPresenter is shared by the view model and the last test, which subscribes to
        // its result flow directly.
        presenter = new FwCheckPresenter(new WorkManagerFwUpdateChecker(app), connection);
        HostActivity.viewModel = new FirmwareInfoViewModel(app, connection, new FwUpdateProcessor(link.processor), presenter);
    }

    @After
    public void tearDown() {
        server.close();
        WorkManagerImpl.setDelegate(null);
        // Undoes the server, the static WorkManager delegate and AdmDeviceStub's state set up for
        // this test.
        AdmDeviceStub.clear();
    }

    private BtUpdateSelectionBinding openScreen() throws InterruptedException {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // The activity's primary fragment is the NavHostFragment, and that host's own primary
        // child is the current destination, here the selection screen.
        BtUpdateSelectionFragment screen = (BtUpdateSelectionFragment) activity.getSupportFragmentManager()
                .getPrimaryNavigationFragment().getChildFragmentManager().getPrimaryNavigationFragment();
        BtUpdateSelectionBinding binding = (BtUpdateSelectionBinding) screen.getBinding();
        // An empty primary text means the view model has not reported yet, so each test starts
        // from the first filled state.
        waitFor(() -> binding.primaryText.getText().length() > 0);
        return binding;
    }

    private BtUpdateSelectionBinding checkServer() throws InterruptedException {
        BtUpdateSelectionBinding binding = openScreen();
        activity.toolbar.getMenu().performIdentifierAction(R.id.fw_menu_server, 0);
        return binding;
    }

    @Test
    public void pickedLocalFileIsOfferedForUpdate() throws Exception {
        BtUpdateSelectionBinding binding = openScreen();

        activity.toolbar.getMenu().performIdentifierAction(R.id.fw_menu_select_file, 0);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Picking a local file launches an ACTION_GET_CONTENT request; its answer carries a
        // content URI whose last segment, fw.zip, the screen shows as the selected file.
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://downloads/fw.zip")));

        String selected = activity.getString(R.string.fw_selected_file_format, "fw.zip");
        waitFor(() -> selected.contentEquals(binding.primaryText.getText()));
        assertEquals(View.VISIBLE, binding.selectButton.getVisibility());
    }

    @Test
    public void checkWithoutNewerFirmwareReportsUpToDate() throws Exception {
        // The server holds version 3, the same as the device, so the check finds nothing newer.
        server.publish("adm31", 3, new byte[]{3});

        BtUpdateSelectionBinding binding = checkServer();

        // the check ran: the server's file is stored, and the screen offers nothing
        waitFor(() -> UpdateStore.findUpdateFile(AdmModel.ADM31, 3) != null);
        waitFor(() -> activity.getString(R.string.fw_latest_version).contentEquals(binding.primaryText.getText()));
        assertEquals(View.GONE, binding.selectButton.getVisibility());
    }

    @Test
    public void unknownStoredVersionGivesOneResult() throws Exception {
        // With storage reported as removed, the stored version is unknown, and the result carries
        // -1 as its actual version.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        List<Object> results = new ArrayList<>();

        presenter.getResultFlow().subscribe(results::add);
        // The first emission after subscribing is waited for and then discarded, so only later
        // results are counted.
        waitFor(() -> !results.isEmpty());
        results.clear();

        // a check while subscribed
        presenter.getResultFlow();

        // Twenty rounds of idling the main looper with 10 ms sleeps, about 200 ms in all, give any
        // extra result time to arrive before the count.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, results.size());
        assertEquals(-1, ((FwCheckResult) results.get(0)).getActualVersion());
    }
}
