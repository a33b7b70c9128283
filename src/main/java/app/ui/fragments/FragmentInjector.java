/*
 * Injection entry point for ConnectFragment, called at most once per fragment by
 * InjectableFragment.
 */
package app.ui.fragments;

public interface FragmentInjector {
    void inject(ConnectFragment fragment);
}
