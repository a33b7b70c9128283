package app.resources;

/**
 * Fragment injector interface.
 */
public interface FragmentInjector {
    /**
     * The shared component manager is cast to this type, and HiltBaseFragment.inject calls this
     * method at most once per fragment.
     */
    void inject(PermissionFragment fragment);
}
