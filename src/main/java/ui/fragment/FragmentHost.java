/*
 * Abstract host that lets a fragment look up views and check readiness; subclasses supply both.
 * Fragment creation defaults to the deprecated Fragment.instantiate, which builds the fragment
 * reflectively from its class name and attaches the given args.
 */
package ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class FragmentHost {
    /**
     * Gets the host view for fragment.
     */
    public abstract View findViewById(int id);

    /**
     * Returns whether the fragment host is ready.
     */
    public abstract boolean isHostReady();

    /**
     * Instantiates a {@link Fragment} by its class name.
     *
     * @param context   {@link Context} instance.
     * @param className Class name of the fragment.
     * @param args      {@link Bundle} containing args for the fragment.
     * @return {@link Fragment} object.
     */
    @SuppressWarnings("deprecation")
    public Fragment instantiateFragment(Context context, String className, Bundle args) {
        return Fragment.instantiate(context, className, args);
    }
}
