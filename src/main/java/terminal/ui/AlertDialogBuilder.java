package terminal.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import binding.DialogContentBinding;

import g4.b_2;

public class AlertDialogBuilder extends b_2 {
    public AlertDialogBuilder(Context context) {
        super(context);
    }

    public AlertDialogBuilder setTextResource(int textResourceId) {
        // Each call inflates fresh content, replacing any view passed to e earlier.
        DialogContentBinding binding = DialogContentBinding.inflate(LayoutInflater.from(b()));
        binding.title.setText(textResourceId);
        // INVISIBLE hides the icon but keeps its layout space.
        binding.icon.setVisibility(View.INVISIBLE);
        // The cast holds only if super.e returns an AlertDialogBuilder.
        return (AlertDialogBuilder) super.e(binding.getRoot());
    }

    public AlertDialogBuilder setTextAndIconResource(int textResourceId, int iconResourceId) {
        DialogContentBinding binding = DialogContentBinding.inflate(LayoutInflater.from(b()));
        binding.title.setText(textResourceId);
        binding.icon.setImageResource(iconResourceId);
        return (AlertDialogBuilder) super.e(binding.getRoot());
    }
}
