/*
 * Extends the Material dialog builder with two ways to set a custom title inflated from
 * DialogContentBinding, one text-only and one with text and icon, each returning this builder for
 * chaining.
 */
package terminal.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import binding.DialogContentBinding;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class AlertDialogBuilder extends MaterialAlertDialogBuilder {
    public AlertDialogBuilder(Context context) {
        super(context);
    }

    public AlertDialogBuilder setTextResource(int textResourceId) {
        // Each call inflates fresh content, replacing any custom title set earlier.
        DialogContentBinding binding = DialogContentBinding.inflate(LayoutInflater.from(getContext()));
        binding.title.setText(textResourceId);
        // INVISIBLE rather than GONE keeps the icon's space, so the text sits where it would with
        // an icon.
        binding.icon.setVisibility(View.INVISIBLE);
        // The cast holds because setCustomTitle returns this builder.
        return (AlertDialogBuilder) super.setCustomTitle(binding.getRoot());
    }

    /**
     * Like setTextResource, each call inflates a new title view that replaces any earlier custom
     * title.
     */
    public AlertDialogBuilder setTextAndIconResource(int textResourceId, int iconResourceId) {
        DialogContentBinding binding = DialogContentBinding.inflate(LayoutInflater.from(getContext()));
        binding.title.setText(textResourceId);
        binding.icon.setImageResource(iconResourceId);
        return (AlertDialogBuilder) super.setCustomTitle(binding.getRoot());
    }
}
