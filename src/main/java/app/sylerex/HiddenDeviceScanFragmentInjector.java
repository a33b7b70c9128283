package app.sylerex;

/**
 * Component that injects the dependencies of {@link HiddenDeviceScanFragment}.
 */
public interface HiddenDeviceScanFragmentInjector {
    /**
     * Fills the fragment's injected fields; called once per fragment from
     * InjectableFragment.inject.
     */
    void inject(HiddenDeviceScanFragment fragment);
}
