/*
 * Shows TableDescriptor rows as checkable cards in a RecyclerView, and writes card interactions
 * back into those rows so a recycled view can be rebuilt from row state alone. Each card shows the
 * row's name and device type. Its checkbox sets the row's active flag and the card's background
 * colour. Tapping the card shows or hides a nested list of sensor-type labels and records that as
 * the row's ready flag. For the OMNICOMM protocol only, the list items respond to clicks: checked
 * positions are mapped back to SensorType values and stored with setRows, then restored on the
 * next bind.
 */
package app.brirevio;

import app.ui.binding.CheckableCardBinding;

import app.device.ProtocolType;
import app.device.SensorType;

import app.table.TableDescriptor;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telmefen.adm_ble_configurator.R;

import java.util.ArrayList;
import java.util.List;

public class CatchAdapter extends RecyclerView.Adapter {

    /**
     * Owned by the adapter; getRows hands out this same list, so changes made through it are not
     * shown until a notify call.
     */
    private final List<TableDescriptor> rows = new ArrayList<>();
    /**
     * Fixed at construction and passed to every holder; it picks the list item layout and whether
     * list selections are tracked.
     */
    private final ProtocolType protocol;

    public static class RowViewHolder extends RecyclerView.ViewHolder {
        private final CheckableCardBinding binding;
        private final Context context;
        private final ProtocolType protocol;

        public RowViewHolder(CheckableCardBinding binding, ProtocolType protocol) {
            super(binding.getRoot());
            this.binding = binding;
            context = binding.getRoot().getContext();
            this.protocol = protocol;
        }

        /**
         * Reads the current visibility rather than the row's flag, then stores the new value with
         * setReady so bind can restore it later.
         */
        private void onCardClicked(TableDescriptor row, View view) {
            boolean isExpanded = binding.listView.getVisibility() == View.VISIBLE;
            binding.listView.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
            row.setReady(!isExpanded);
        }

        private void onCardChecked(TableDescriptor row, CompoundButton button, boolean isChecked) {
            binding.getRoot().setCardBackgroundColor(context.getResources().getColor(
                    isChecked ? R.color.m3_sys_color_dark_secondary_container
                            : R.color.m3_sys_color_dark_surface));
            row.setActive(isChecked);
        }

        /**
         * Rebuilds the whole selection from the ListView's checked positions, not just the clicked
         * one. Positions index into types, which has the same order as the labels built in bind.
         * For example, if positions 0 and 2 are true, setRows gets [types[0], types[2]]; a false
         * entry is skipped.
         */
        private void onItemsChecked(List<SensorType> types, TableDescriptor row,
                                    AdapterView<?> parent, View view,
                                    int position, long id) {
            SparseBooleanArray arr = binding.listView.getCheckedItemPositions();
            ArrayList<SensorType> ignored = new ArrayList<>();

            for (int i = 0; i < arr.size(); i++)
                if (arr.valueAt(i))
                    ignored.add(types.get(arr.keyAt(i)));

            row.setRows(ignored);
        }

        /**
         * Called for every (re)bind, so each listener is replaced to capture the row now shown;
         * otherwise clicks on a recycled card would change the previously bound row.
         */
        public void bind(TableDescriptor row) {
            binding.secondaryText.setText(row.getName());
            binding.primaryText.setText(row.getDeviceType().name());

            binding.getRoot().setOnClickListener(view -> onCardClicked(row, view));
            binding.getRoot().setCardBackgroundColor(context.getResources().getColor(
                    row.isActive() ? R.color.m3_sys_color_dark_secondary_container
                            : R.color.m3_sys_color_dark_surface));
            binding.listView.setVisibility(row.isReady() ? View.VISIBLE : View.GONE);

            // The listener is set before setChecked. If the checked state changes, the callback
            // then updates this row, not the previously bound one, and reapplies the same colour
            // and active value.
            var listener = (CompoundButton.OnCheckedChangeListener)
                    (button, check) -> onCardChecked(row, button, check);
            binding.checkBox.setOnCheckedChangeListener(listener);
            binding.checkBox.setChecked(row.isActive());

            List<SensorType> types = row.getTypes();
            ArrayList<String> items = new ArrayList<>(types.size());

            // Labels come from each type's string resource id, one per type in the same order, so
            // a list position maps straight back into types.
            for (SensorType type : types)
                items.add(context.getString(type.getParamId()));

            int layoutId;
            // MODBUS gets plain rows; every other protocol gets single-choice rows.
            if (protocol.equals(ProtocolType.MODBUS))
                layoutId = android.R.layout.simple_list_item_1;
            else
                layoutId = android.R.layout.simple_list_item_single_choice;

            ArrayAdapter<String> types_adapter = new ArrayAdapter<>(context, layoutId, items);
            binding.listView.setAdapter(types_adapter);

            // Only OMNICOMM rows get click handling and restored checks.
            if (!protocol.equals(ProtocolType.OMNICOMM))
                return;

            binding.listView.setOnItemClickListener((parent, view, pos, id) ->
                    onItemsChecked(types, row, parent, view, pos, id));

            for (SensorType type : row.getRows()) {
                // A stored type that is not in the current types list gives -1 and is skipped.
                int index = types.indexOf(type);
                if (index != -1)
                    binding.listView.setItemChecked(index, true);
            }
        }

    }

    public CatchAdapter(ProtocolType protocol) {
        this.protocol = protocol;
    }

    public List<TableDescriptor> getRows() {
        return rows;
    }

    /**
     * Appends at the end and notifies only that last position.
     */
    public void addRow(TableDescriptor row) {
        rows.add(row);
        notifyItemInserted(rows.size() - 1);
    }

    /**
     * Sets every row's active flag and then rebinds all of them, which resets each checkbox and
     * background from isActive.
     */
    public void setAllSelected(boolean selected) {
        for (var row: rows)
            row.setActive(selected);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((RowViewHolder) holder).bind(rows.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the view itself.
        CheckableCardBinding binding = CheckableCardBinding.inflate(inflater, parent, false);
        return new RowViewHolder(binding, protocol);
    }
}
