package com.telmefen.adm_ble_configurator.ui.scan.adm34_linking;

import testing.FragmentComponentBase;
import testing.StandInLink;
import testing.Wait;
import testing.ViewModels;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentContainerView;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;

import adm34.linking.Adm34LinkViewModel;
import adm34.linking.DeviceLinkFragment;
import adm34.linking.LinkFragmentFieldInjector;
import adm34.linking.LinkFragmentInjector;
import adm34.linking.LinkProcessInjector;
import admdevice.AdmDeviceStub;
import admdevice.AdmLinkStub;

import app.device2.DeviceController;
import app.model.AdmModel;

import com.telmefen.adm_ble_configurator.R;
import com.telmefen.adm_ble_configurator.ui.TestHost;

import credentials.DeviceCredentialStorage;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import prefs.AddressPrefProcessor;

import relay.RelayStandIn;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import terminal.ui.ToolbarHost;
import toolbar.ToolbarActions;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestHost.HostApp.class, shadows = RelayStandIn.class)
public class LinkProcessFragmentTest {
    /**
     * Both addresses serve as stub addresses and as nav arguments; they must match, or the
     * screen's rows would point at devices no stub answers for.
     */
    private static final String ADM33 = "C0:00:00:00:00:33";
    private static final String ADM34 = "C0:00:00:00:00:34";
    private static final String KEY = "000102030405060708090A0B0C0D0E0F";
    private static final String WRONG_KEY = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";

    @After
    public void tearDown() {
        AdmDeviceStub.clear();
        RelayStandIn.clear();
        RxJavaPlugins.reset();
    }

    /**
     * Shorthand for Wait.waitFor with a fixed Duration of 10 ms, so each wait in the test reads as
     * one condition.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        Wait.waitFor(Duration.ofMillis(10), condition);
    }

    @Test
    public void wrongKeyStopsTheAdm33RowWithTheLinkingError() throws Exception {
        // Installed before the activity is built, so computation-scheduler work the view model
        // starts runs on this clock and only moves when the test advances it.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        AdmDeviceStub adm33 = AdmDeviceStub.create(ADM33, AdmModel.ADM33, "ADM33");
        AdmLinkStub link33 = AdmLinkStub.install(adm33);
        // The ADM33 is hidden under KEY while the nav arguments pass WRONG_KEY, which is what
        // makes its linking fail.
        RelayStandIn.hide(adm33, KEY);
        AdmDeviceStub.create(ADM34, AdmModel.ADM34, "ADM34").advertise();

        Host activity = Robolectric.buildActivity(Host.class).setup().get();
        // Waits until the relay has heard the app address the ADM33 with WRONG_KEY, which shows
        // the process has reached that device.
        waitFor(() -> !RelayStandIn.heard(ADM33, WRONG_KEY).isEmpty());
        TextView adm33Row = activity.findViewById(R.id.secondLabel);
        assertEquals(activity.getString(R.string.linking_process_label_2), adm33Row.getText().toString());
        // Moving the test clock 255 seconds fires every computation-scheduler timer due within
        // that span at once, without real waiting.
        clock.advanceTimeBy(255, TimeUnit.SECONDS);
        // The second button turning visible is taken as the sign that the process has stopped.
        waitFor(() -> activity.findViewById(R.id.secondButton).getVisibility() == View.VISIBLE);

        assertEquals(activity.getString(R.string.linking_process_label_7), adm33Row.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.firstProgressBar).getVisibility());
        // The ADM33 link stub must hold nothing under "lm" after the failure.
        assertEquals(null, link33.held("lm"));
    }

    /** The app's host as far as the linking screens need it: toolbar, nav host on the linking process. */
    public static class Host extends FragmentActivity implements GeneratedComponentManager<Object>, ToolbarHost {
        /**
         * Created in onCreate and handed out through getToolbar to screens that look up their
         * ToolbarHost.
         */
        private Toolbar toolbar;

        /** The destination the graph starts on. */
        protected int start() {
            // Overridable, so a subclass can start the same graph on another destination; here it
            // starts on nav_monitoring.
            return R.id.nav_monitoring;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so views inflated by the fragments resolve
            // its attributes.
            setTheme(R.style.Theme_App);
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            toolbar = new Toolbar(this);
            root.addView(toolbar);
            FragmentContainerView container = new FragmentContainerView(this);
            // A fragment transaction needs a view id to place the NavHostFragment, so the
            // programmatic container gets a generated one.
            container.setId(View.generateViewId());
            root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1200));
            setContentView(root);
            NavHostFragment host = new NavHostFragment();
            getSupportFragmentManager().beginTransaction().add(container.getId(), host)
                    .setPrimaryNavigationFragment(host).commitNow();
            NavController navController = host.getNavController();
            NavGraph graph = navController.getNavInflater().inflate(R.xml.nav_graph);
            // The start destination is replaced before setGraph, since the arguments below go to
            // whichever destination the graph starts on.
            graph.setStartDestination(start());
            // These keys are the start arguments the linking screens read: both addresses, the
            // ADM33 key and the two ints passed as they stand.
            Bundle args = new Bundle();
            args.putString("ADM33_ADDRESS", ADM33);
            args.putString("ADM33_ENCRYPTION", WRONG_KEY);
            args.putInt("ADM33_CONNECTED_VOLTAGE_KEY", 24);
            args.putString("ADM34_ADDRESS", ADM34);
            args.putInt("LINKING_MODE", 11);
            navController.setGraph(graph, args);
        }

        @Override
        public Object generatedComponent() {
            // A new Component on every call, built on the application, which the generated
            // injection code asks this activity for.
            return new Component(getApplication());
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

    /** Injects the screens (the form gets its stores) and hands them the view-model factory. */
    static class Component extends FragmentComponentBase implements DefaultViewModelFactories.FragmentEntryPoint, LinkProcessInjector,
            LinkFragmentInjector {
        /**
         * Used to build the view model and the per-fragment credential storage.
         */
        private final Application application;

        Component(Application application) {
            this.application = application;
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Each Adm34LinkViewModel gets a fresh StandInLink; its connection wraps a
            // DeviceController on that link's processor, and the same processor goes to the view
            // model.
            return ViewModels.factories(Adm34LinkViewModel.class, () -> {
                StandInLink link = new StandInLink();
                return new Adm34LinkViewModel(application, link.connection(new DeviceController(link.processor), true), link.processor);
            });
        }

        @Override
        public void injectLinkProcess(LinkProcessFragment fragment) {
        }

        @Override
        public void inject(DeviceLinkFragment fragment) {
            // Every injection gets a new DeviceCredentialStorage on the application and a new
            // AddressPrefProcessor.
            LinkFragmentFieldInjector.setDeviceCredentialStorage(fragment, new DeviceCredentialStorage(application));
            LinkFragmentFieldInjector.setAddressPrefProcessor(fragment, new AddressPrefProcessor());
        }
    }
}
