/*
 * Binding for link_process: inflate builds the root and the constructor fills each view field by
 * id lookup. No lookup is checked, so a field is null when the layout lacks its id and the failure
 * shows only when the field is used.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.telmefen.adm_ble_configurator.R;

/**
 * Binding of link_process: one row per device (progress, status image, label) and the two buttons.
 */
public final class LinkProcessBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    public final Button firstButton;
    public final Button secondButton;
    public final AppCompatImageView firstImage;
    public final AppCompatImageView secondImage;
    public final ProgressBar firstProgressBar;
    public final ProgressBar secondProgressBar;
    public final TextView secondLabel;
    public final TextView fourthLabel;

    private LinkProcessBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.firstButton = rootView.findViewById(R.id.firstButton);
        this.secondButton = rootView.findViewById(R.id.secondButton);
        this.firstImage = rootView.findViewById(R.id.firstImage);
        this.secondImage = rootView.findViewById(R.id.secondImage);
        this.firstProgressBar = rootView.findViewById(R.id.firstProgressBar);
        this.secondProgressBar = rootView.findViewById(R.id.secondProgressBar);
        this.secondLabel = rootView.findViewById(R.id.secondLabel);
        this.fourthLabel = rootView.findViewById(R.id.fourthLabel);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LinkProcessBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only; attaching is done just below when asked, and a
        // null parent with attachToParent true throws NullPointerException.
        View root = inflater.inflate(R.layout.link_process, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The root must be a LinearLayout, or this cast throws ClassCastException.
        return new LinkProcessBinding((LinearLayout) root);
    }
}
