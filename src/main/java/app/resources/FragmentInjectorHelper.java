package app.resources;

import app.requirements.Dispatcher;

/**
 * Helper for injecting fragment dependencies.
 */
public abstract class FragmentInjectorHelper {

    /**
     * Inject the {@link Dispatcher} into the {@link PermissionFragment}.
     *
     * @param fragment target fragment
     * @param disp     dispatcher instance
     */
    public static void injectDispatcher(PermissionFragment fragment, Dispatcher disp) {
        // This is a plain field write: nothing checks disp for null, and a later call replaces the
        // earlier dispatcher.
        fragment.reqDispatcher = disp;
    }
}
