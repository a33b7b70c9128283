/*
 * Navigates with shared animations, or defers the navigation while the app is flagged as being in
 * the background. While inBackground is true, navigate and pop requests are stored as runnables in
 * a static FIFO deque instead of running. setInBackground(false) then replays them in order.
 * Callers must set the flag when the app leaves the foreground, or every request runs at once.
 * Navigation failures are caught and logged, both when they run at once and when they are
 * replayed.
 */
package app.ui;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import app.util2.Logger2;

import app.resources.AttrIds;

import java.util.Deque;
import java.util.LinkedList;

public abstract class ToastUtils {
    /**
     * Static and shared by all callers; actions replay in the order they were added.
     */
    private static final Deque<Runnable> pendingActions = new LinkedList<>();
    private static boolean inBackground;

    public static void navigateFromFragment(Fragment fragment, @IdRes int destId) {
        navigateTo(NavHostFragment.findNavController(fragment), destId);
    }
    public static void navigateFromFragmentWithArgs(Fragment fragment, @IdRes int destId, Bundle args) {
        navigateWithArgs(NavHostFragment.findNavController(fragment), destId, args);
    }

    public static void navigateTo(NavController navController, @IdRes int destId) {
        navigateWithArgs(navController, destId, null);
    }
    public static void navigateWithArgs(NavController navController, @IdRes int destId, Bundle args) {
        Log.d("Navigator", "navigatingTo: " + destId + (inBackground ? " App in background, action stored" : " App in foreground, navigating"));

        if (inBackground) {
            // The runnable holds the controller and arguments, and navigates only when it is
            // replayed.
            pendingActions.add(()->{
                try {
                    navController.navigate(destId, args, defaultNavOptions());
                } catch (Throwable e) {
                    Logger2.log("Navigation failed, cause: " + e.getMessage());
                }
            });
            return;
        } else
            try {
                navController.navigate(destId, args, defaultNavOptions());
            } catch (Throwable e) {
                Logger2.log("Navigation failed, cause: " + e.getMessage());
            }
    }

    public static void popBackStackTo(NavController controller, @IdRes int destId, boolean inclusive){
        Log.d("Navigator", "popBackStackTo: " + destId + (inBackground ? " App in background, action stored" : " App in foreground, pop up ongoing"));

        if (inBackground) {
            pendingActions.add(() -> controller.popBackStack(destId, inclusive));
            return;
        } controller.popBackStack(destId, inclusive);
    }

    public static void popToStartFromFragment(Fragment fragment) {
        popToStart(NavHostFragment.findNavController(fragment));
    }

    public static void popToStart(NavController navController) {
        // Pops back to the graph's start destination without removing it, leaving the start screen
        // on top.
        NavGraph graph = navController.getGraph();
        int start = graph.getStartDestination();

        popBackStackTo(navController, start, false);
    }

    private static NavOptions defaultNavOptions() {
        NavOptions.Builder builder = new NavOptions.Builder()
                .setEnterAnim(android.R.anim.slide_in_left)
                .setExitAnim(android.R.anim.fade_out)
                .setPopEnterAnim(android.R.anim.fade_in);

        // The pop-exit animation comes from AttrIds.navPopExitAnim, unlike the other three, which
        // are platform animations.
        builder.setPopExitAnim(AttrIds.navPopExitAnim);
        return builder.build();
    }

    /** Runs the actions stored while the app was in background.
     * @noinspection ConstantConditions*/
    private static void runPendingActions(){
        // Only the actions present at entry run. Example: with 3 pending actions, exactly 3 are
        // polled, and any action added during the replay stays queued for the next one.
        int size = pendingActions.size();
        for (int i = 0; i < size; i++){
            pendingActions.pollFirst().run();
        }
    }

    public static void setInBackground(boolean inBackground) {
        ToastUtils.inBackground = inBackground;
        // Only the switch back to the foreground triggers a replay; setting true again just starts
        // deferring.
        if (!inBackground) runPendingActions();
    }
}
