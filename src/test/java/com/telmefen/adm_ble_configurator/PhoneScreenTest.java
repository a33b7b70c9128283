/*
 * Drives a Robolectric-started MainActivity against a stubbed ADM34 that advertises and answers
 * the "wm" command, moving between screens only through tap and checking each with check. tap
 * sends a down and up pair at a view's centre to its root view, then frames advances the main
 * looper while drawing, so posted work and animations finish before the next lookup. check gathers
 * shown controls through collect, tests each one's size and place, then compares every pair,
 * excusing views inside scrolling containers (scrolls) and a view overlapping its own ancestor
 * (holds, isIn). The controller field is set inside the test and closed by tearDown.
 */
package com.telmefen.adm_ble_configurator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static testing.Views.find;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import admdevice.AdmDeviceStub;
import admdevice.AdmSettingsStub;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.model.AdmModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testing.Hosts;
import testing.Wait;

/**
 * Walks the screens within three touches of the start on a phone of 360 by 740 dp, drawn as the
 * display draws them, by touches at the controls' centres; on each screen every control and text
 * must have a size, lie on the screen (or in a list or scroll view that brings it there) and cover
 * no other.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NeoApplication.class, qualifiers = "w360dp-h740dp")
public class PhoneScreenTest {
    /**
     * Assigned when the app starts inside the test; tearDown hands it to Hosts.close whatever
     * point the test reached.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        Hosts.close(controller);
    }

    @Test
    public void eachScreenWithinThreeTouchesShowsItsControlsOnAPhone() throws Exception {
        AdmDeviceStub device = AdmDeviceStub.create("C0:00:00:00:00:34", AdmModel.ADM34, "ADM34").setValue(12, 0);
        AdmSettingsStub.install(device);
        // Held in a one-element array so the handler lambda can change it; it starts as "0,2", and
        // the beacon step later waits for it to begin with "1,".
        String[] workMode = {"0,2"};
        device.on("wm", cmd -> {
            // A command longer than "wm" carries a new value after its first two characters, so
            // "wm1,0" stores "1,0" and is answered "wm", while a plain "wm" is answered "wm 0,2"
            // at first.
            if (cmd.length() > 2) {
                workMode[0] = cmd.substring(2);
            }
            return cmd.length() > 2 ? "wm" : "wm " + workMode[0];
        });
        device.advertise();
        MainActivity activity = (controller = Hosts.startApp()).get();
        View screen = activity.getWindow().getDecorView();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().getPrimaryNavigationFragment();
        // Lets the first layout and draw run before anything is measured, so check sees real sizes
        // rather than 0 px.
        frames(screen);
        check(screen, "scan");

        tap(activity.findViewById(R.id.label2));
        assertTrue(activity.findViewById(R.id.card_view).isShown());
        check(screen, "filter panel");

        tap(activity.findViewById(R.id.rename_button));
        // The latest shown dialog is the rename dialog just opened by the tap.
        Dialog rename = ShadowDialog.getLatestDialog();
        check(rename.getWindow().getDecorView(), "rename");
        // Cancel must dismiss the dialog so that later taps reach the main window again.
        tap(find(rename.getWindow().getDecorView(), "Cancel"));
        assertFalse(rename.isShowing());

        // The drawer's screens, each left by the toolbar's up button
        String[] items = {"Hidden device", "ADM33 and ADM34 linking"};
        // Parallel to items: the destination each drawer entry must reach.
        int[] destinations = {R.id.nav_hidden_device, R.id.nav_linking};
        for (int i = 0; i < items.length; i++) {
            // On the scan screen the navigation button opens the drawer; on the destination it
            // goes up, which the assertion below requires to land on nav_scan.
            tap(navigationButton(activity.findViewById(R.id.toolbar)));
            tap(find(screen, items[i]));
            assertEquals(destinations[i], host.getNavController().getCurrentDestination().getId());
            check(screen, items[i]);
            tap(navigationButton(activity.findViewById(R.id.toolbar)));
            assertEquals(R.id.nav_scan, host.getNavController().getCurrentDestination().getId());
        }

        tap(((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(0));
        // The settings screen's content is not there at once after the tap, so the test waits
        // until "Mode settings" can be found before checking.
        Wait.waitFor(Duration.ofMillis(10), () -> find(screen, "Mode settings") != null);
        check(screen, "device settings");
        tap(find(screen, "Connect"));
        check(screen, "connect");
        tap(find(screen, "Settings"));
        tap(find(screen, "Mode settings"));
        Wait.waitFor(Duration.ofMillis(10), () -> find(screen, "Silent period") != null);
        assertEquals(R.id.nav_relay_mode, host.getNavController().getCurrentDestination().getId());
        check(screen, "relay mode");

        // Back on the settings, the work mode turned to beacon opens the beacon form
        tap(navigationButton(activity.findViewById(R.id.toolbar)));
        tap(find(screen, "Relay"));
        tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Beacon"));
        Wait.waitFor(Duration.ofMillis(10), () -> workMode[0].startsWith("1,"));
        // More frames let the choice dialog close and the settings screen redraw with the new mode
        // before "Mode settings" is looked up.
        frames(screen);
        tap(find(screen, "Mode settings"));
        Wait.waitFor(Duration.ofMillis(10), () -> find(screen, "Transmission count") != null);
        assertEquals(R.id.nav_beacon_mode, host.getNavController().getCurrentDestination().getId());
        check(screen, "beacon mode");
    }

    /** Touches the view's centre through its window, as a finger would, and lets the screen settle. */
    private static void tap(View view) {
        assertNotNull(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre in window coordinates: a view at (20, 100) sized 80 by 40 is touched at (60,
        // 120).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Dispatching to the root sends the touch through normal hit testing, so a view covered by
        // another would not get it.
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, so it reads as a short tap rather
        // than a move.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        frames(root);
    }

    /** Half a second of frames drawn as the display draws them, so that animations such as the drawer's end. */
    private static void frames(View root) {
        // One bitmap of the root's size is reused for every frame; the root must already be laid
        // out, since createBitmap rejects a zero width or height.
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // 30 steps of 16 ms advance the looper clock by 480 ms, with a draw after each step.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(new Canvas(frame));
        }
    }

    /**
     * The navigation button is the ImageButton child whose drawable is the toolbar's navigation
     * icon, compared by identity; null when there is none, which tap then fails on.
     */
    private static View navigationButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                return child;
            }
        }
        return null;
    }

    /** Fails on a control or text of the window that is 0 px, off the screen or on top of another. */
    private static void check(View root, String screen) {
        List<View> controls = new ArrayList<>();
        collect(root, controls);
        List<Rect> places = new ArrayList<>();
        for (View view : controls) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            // A 100 by 48 view at (10, 200) gives left 10, top 200, right 110, bottom 248.
            Rect place = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
            places.add(place);
            String name = screen + ": " + view.getClass().getSimpleName() + " " + view.getId() + " " + place;
            assertFalse(name + " is 0 px", place.isEmpty());
            // Right and bottom may equal the root's width and height, because Rect's right and
            // bottom edges are exclusive.
            boolean onScreen = place.left >= 0 && place.top >= 0 && place.right <= root.getWidth() && place.bottom <= root.getHeight();
            assertTrue(name + " is off the screen", onScreen || scrolls(view));
        }
        for (int i = 0; i < controls.size(); i++) {
            for (int j = i + 1; j < controls.size(); j++) {
                // Each pair is compared once; Rect.intersects needs a shared area, so views that
                // only meet at an edge pass, as does a view overlapping its own ancestor.
                if (Rect.intersects(places.get(i), places.get(j)) && !holds(controls.get(i), controls.get(j))) {
                    fail(screen + ": " + controls.get(i) + " and " + controls.get(j) + " lie on top of each other");
                }
            }
        }
    }

    /** The shown views that take a touch or show a text. */
    private static void collect(View view, List<View> controls) {
        // isShown is false for a view under a hidden ancestor, so a hidden branch is skipped
        // whole.
        if (!view.isShown()) {
            return;
        }
        // An EditText counts even when empty; other text views count only when they show text.
        if (view.isClickable() || view instanceof EditText
                || view instanceof TextView && ((TextView) view).getText().length() > 0) {
            controls.add(view);
        }
        // The condition tests instanceof before the cast, so a plain view ends the walk; children
        // are visited even when their parent was already taken.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), controls);
        }
    }

    /** Whether a list or scroll view around the view brings it on the screen. */
    private static boolean scrolls(View view) {
        // Walks up while the parent is a View, stopping at the view root; any such ancestor
        // counts, whether or not the view is actually scrolled into reach.
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent instanceof ScrollView || parent instanceof NestedScrollView || parent instanceof HorizontalScrollView
                    || parent instanceof RecyclerView || parent instanceof AbsListView) {
                return true;
            }
        }
        return false;
    }

    private static boolean holds(View one, View other) {
        // Checked both ways, since check may meet either the ancestor or the descendant first.
        return isIn(other, one) || isIn(one, other);
    }

    private static boolean isIn(View view, View group) {
        // Starts at the parent, so a view is never counted as inside itself.
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent == group) {
                return true;
            }
        }
        return false;
    }
}
