/*
 * Binds the scanner's device list to scan_item rows and forwards row actions to a DeviceListener.
 * It never changes the list itself; whoever changes it must call the matching notify method so
 * RecyclerView's positions stay in step.
 */
package devicelist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telmefen.adm_ble_configurator.R;

import java.util.List;
import java.util.Locale;

import common.DeviceListener;
import device.Device;

/**
 * One row per scanned device: a tap connects, the star toggles the favourite, the pencil renames.
 * The list is the scanner's own, so positions in item events are positions in it.
 */
public class ScanAdapter extends RecyclerView.Adapter<ScanAdapter.Holder> {
    private final List<Device> devices;
    private final DeviceListener listener;

    public ScanAdapter(List<Device> devices, DeviceListener listener) {
        this.devices = devices;
        this.listener = listener;
    }

    public void resetAll() {
        // Rebinds every row, with no per-item change animation.
        notifyDataSetChanged();
    }

    /** A device was added to the list at this position. */
    public void refreshItem(int index) {
        notifyItemInserted(index);
    }

    /** The device at this position changed (name, favourite, RSSI). */
    public void markSelected(int index) {
        notifyItemChanged(index);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.scan_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Device device = devices.get(position);
        // A null name falls back to the model's display name.
        holder.name.setText(device.getName() == null ? device.getModel().getDisplayName() : device.getName());
        // Locale.ENGLISH keeps the digits ASCII; a row reads like "<model>  <address>  -70 dBm"
        // with two spaces between parts.
        holder.details.setText(String.format(Locale.ENGLISH, "%s  %s  %d dBm",
                device.getModel().getDisplayName(), device.getAddress(), device.getRssi()));
        holder.favorite.setImageResource(device.isFavorite()
                ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        // Listeners are set again on every bind and capture this device, so a recycled row never
        // reports the device it showed before.
        holder.itemView.setOnClickListener(v -> listener.onConnect(device));
        holder.favorite.setOnClickListener(v -> listener.onFavoriteToggled(device));
        holder.rename.setOnClickListener(v -> listener.onRename(device));
    }

    @Override
    public int getItemCount() {
        // Reads the live list, so the count follows it without copying.
        return devices.size();
    }

    /**
     * Caches the row's four views so binding doesn't search the layout each time.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView details;
        final ImageButton favorite;
        final ImageButton rename;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.device_name);
            details = view.findViewById(R.id.device_details);
            favorite = view.findViewById(R.id.favorite_button);
            rename = view.findViewById(R.id.rename_button);
        }
    }
}
