/*
 * Feeds an address list into an ArrayAdapter row layout and adds a remove button to each row. A
 * click removes that row's address from the adapter, reports it, and reports an empty list.
 */
package suggest;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import app.resources.ResourceIds;

/**
 * Address suggestions of an address input. Each row has a button that removes its address from
 * the suggestions; the selection listener hears of the removed address, the dismiss listener when
 * no suggestion is left.
 */
public class SuggestionAdapter extends ArrayAdapter<String> {
    public interface RemovedListener {
        void onRemoved(String address);
    }

    public interface SelectionListener {
        void onSelected(String address);
    }

    public interface DismissListener {
        void onDismiss();
    }

    private SelectionListener selectionListener;
    private DismissListener dismissListener;

    public SuggestionAdapter(List<String> addresses, Context context, int layout) {
        // The list is copied because ArrayAdapter.remove changes its backing list. An unmodifiable
        // list from the caller would throw on the first removal, and the copy also keeps the
        // caller's list unchanged.
        super(context, layout, ResourceIds.suggestionText, new ArrayList<>(addresses));
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        String address = getItem(position);
        // Rows are recycled, so the listener is set again on each bind. That way it captures the
        // address of the row's current position.
        view.findViewById(ResourceIds.suggestionRemoveButton).setOnClickListener(v -> {
            remove(address);
            if (selectionListener != null) selectionListener.onSelected(address);
            // The count is read after the removal. Removing the last of two addresses therefore
            // dismisses; removing one of three does not.
            if (getCount() == 0 && dismissListener != null) dismissListener.onDismiss();
        });
        return view;
    }
}
