/*
 * Gives typed access to a row layout whose root is a single TextView. inflate creates the view
 * detached from the parent, attaches it only on request, and hands it to bind, which checks for
 * null and wraps the view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telmefen.adm_ble_configurator.R;

/**
 * Binding of the placeholder row: the layout is a single TextView.
 */
public final class UnknownBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    private UnknownBinding(@NonNull TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static UnknownBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with false lets the inflater build the parent's layout params without
        // attaching the view; the explicit addView below does the attaching.
        View root = inflater.inflate(R.layout.unknown_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UnknownBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new UnknownBinding((TextView) rootView);
    }
}
