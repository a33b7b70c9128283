/*
 * Test helpers that start the app, or a test host activity, and bring a screen up inside it.
 * startApp grants the scan's permissions and turns location on before building MainActivity. open
 * and openDevicePage then navigate inside that running app through its NavHostFragment, and close
 * must end every test that used startApp. show and showPage instead start any FragmentActivity in
 * the app theme and add a fragment directly; showPage nests it under Pages. Each step idles the
 * main looper so posted work has run before the caller looks.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import admdevice.AdmDeviceStub;

import com.telmefen.adm_ble_configurator.MainActivity;
import com.telmefen.adm_ble_configurator.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import ui.datetime.BooleanListener;

/** Starts the app, or a test's host activity in the app's theme with a screen in it. */
public final class Hosts {
    private Hosts() {
    }

    /** Starts the app with the scan's permissions granted and location on. */
    public static ActivityController<MainActivity> startApp() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so the app's first permission checks already pass.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // setup() leaves posted work behind; idling lets the first screen settle before the caller
        // uses it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Opens a destination of the app's nav graph in the started app and returns its screen. */
    public static Fragment open(MainActivity activity, int destination) {
        // The cast holds only while the activity's primary navigation fragment is a
        // NavHostFragment.
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().getPrimaryNavigationFragment();
        host.getNavController().navigate(destination);
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the destination's fragment is the primary fragment of the host's child
        // manager.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Taps the scan list's first row and returns the connected-device screen's first page once it shows. */
    public static Fragment openDevicePage(MainActivity activity) throws InterruptedException {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().getPrimaryNavigationFragment();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Robolectric does not lay out the list by itself; without measure and layout it has no
        // child rows and getChildAt(0) is null. The row tapped is whichever device the scan listed
        // first.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performClick();
        // Waits for both the destination change and at least one page in the screen's child
        // manager, since the pages are added only after navigation.
        Wait.waitFor(() -> host.getNavController().getCurrentDestination().getId() == R.id.connected_device_destination
                && !host.getChildFragmentManager().getPrimaryNavigationFragment().getChildFragmentManager().getFragments().isEmpty());
        // The first child fragment of the connected-device screen is taken as its first page.
        Fragment page = host.getChildFragmentManager().getPrimaryNavigationFragment().getChildFragmentManager().getFragments().get(0);
        // the page shows itself on a delayed post once its reads are over
        Wait.waitFor(Duration.ofMillis(10), () -> page.getView() != null && page.getView().getVisibility() == View.VISIBLE);
        return page;
    }

    /** Closes the app, so nothing of its connection runs on into the next test, and drops the stand-in devices. */
    public static void close(ActivityController<MainActivity> controller) {
        // finish() followed by the full lifecycle down to destroy, then idling so teardown
        // callbacks run before the devices are cleared.
        controller.get().finish();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        AdmDeviceStub.clear();
    }

    /** Starts the host and adds the fragment as its content. */
    public static <A extends FragmentActivity> A show(Class<A> host, Fragment fragment) {
        ActivityController<A> started = Robolectric.buildActivity(host);
        // The theme is set before setup, so onCreate already inflates with the app's theme.
        started.get().setTheme(R.style.Theme_App);
        A activity = started.setup().get();
        // commitNow adds the fragment at once, so its view exists when this returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** Starts the host with the page inside a parent told of the progress, as the connected-device screen holds it. */
    public static <A extends FragmentActivity> A showPage(Class<A> host, Fragment page) {
        Pages pages = new Pages();
        A activity = show(host, pages);
        // The Pages view, with its PAGE frame, already exists because show used commitNow, so the
        // page has a container to go into.
        pages.getChildFragmentManager().beginTransaction().add(Pages.PAGE, page).commitNow();
        return activity;
    }

    /** The pages' parent of the connected-device screen. */
    public static class Pages extends Fragment implements BooleanListener {
        /**
         * One id per test process; the frame takes it so add(PAGE, page) finds its container.
         */
        static final int PAGE = View.generateViewId();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout frame = new FrameLayout(inflater.getContext());
            frame.setId(PAGE);
            return frame;
        }

        /**
         * Progress reports are accepted and ignored.
         */
        @Override
        public void onChanged(boolean value) {
        }
    }
}
