/*
 * Row holder that keeps the message resource id it was built with and shows that message on every
 * bind.
 */
package holders;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.UnknownBinding;

/**
 * Placeholder row of a list that has no entries yet: shows the message it was made with.
 */
public class UnknownHolder extends RecyclerView.ViewHolder {
    private final UnknownBinding binding;
    private final int messageResId;

    public UnknownHolder(UnknownBinding binding, int messageResId) {
        super(binding.getRoot());
        this.binding = binding;
        this.messageResId = messageResId;
    }

    public void bind(Object item, boolean selected) {
        // item and selected are ignored: every bind writes the same message resource, whatever the
        // list passes in.
        binding.getRoot().setText(messageResId);
    }
}
