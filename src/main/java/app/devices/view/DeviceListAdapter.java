/*
 * Feeds a RecyclerView of devices, choosing a card layout and holder per device model and binding
 * each row to its device and the shared listener. getItemViewType turns a device's model into an
 * int, onCreateViewHolder maps that int back to a model and inflates the matching binding, and
 * onBindViewHolder hands the holder its device. An empty list still yields one row, typed as
 * unknown.
 */
package app.devices.view;

import app.model.AdmModel;

import app.ui.binding.DetailCardBinding;
import app.ui.binding.DetailCardExtendedBinding;
import app.ui.binding.ItemCardBarrierBinding;
import app.ui.binding.ItemCardButtonBinding;
import app.ui.binding.ItemCardGroupBinding;
import app.ui.binding.ItemCardImageBinding;

import app.binding.UnknownBinding;

import sensors.Device;

import listeners.DeviceListener;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter {

    private final List devices;
    private final DeviceListener listener;

    public DeviceListAdapter(@NonNull List devices, @Nullable DeviceListener listener) {
        this.listener = listener;
        // The list is checked here because it is kept and read on every count, type and bind call;
        // the listener may stay null.
        if (devices == null) throw new IllegalArgumentException("BleSensorsList is null during adapter construction");
        this.devices = devices;
    }

    public void refreshItem(int pos) {
        // Position 0 is reported as changed and any other position as newly inserted.
        if(pos == 0) notifyItemChanged(pos);
        else notifyItemInserted(pos);
    }

    public void bindItem(@NonNull DeviceViewHolder holder,  int position) {
        if (position == RecyclerView.NO_POSITION)
            return;
        if (devices.isEmpty()) {
            // Serves the placeholder row counted by getItemCount; UnknownViewHolder's bind never
            // reads its arguments, while DeviceViewHolder.bind dereferences the device.
            holder.bind(null, null);
            return;
        }
        holder.bind((Device) devices.get(position), listener);
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType comes from getItemViewType; models without a case below go to the default
        // branch and get the unknown holder.
        AdmModel model = AdmModel.fromCode(viewType);

        switch(model) {
            case ADM30:
                return new Adm30ViewHolder(DetailCardBinding.inflate(inflater, parent, false));

            case ADM31:
            case ADM31_RECORDER:
            case ADM35:
                return new Adm31ViewHolder(ItemCardGroupBinding.inflate(inflater, parent, false));

            case ADM32:
                return new Adm32ViewHolder(ItemCardBarrierBinding.inflate(inflater, parent, false));

            case ADM33:
                return new Adm33ViewHolder(ItemCardImageBinding.inflate(inflater, parent, false));

            case ADM34:
                return new Adm34ViewHolder(DetailCardExtendedBinding.inflate(inflater, parent, false));

            case ADM37:
                return new Adm37ViewHolder(DetailCardExtendedBinding.inflate(inflater, parent, false));

            case DFU:
                return new DfuViewHolder(ItemCardButtonBinding.inflate(inflater, parent, false));

            default:
                return new UnknownViewHolder(UnknownBinding.inflate(inflater, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((DeviceViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // One placeholder row when the list is empty, matching the unknown view type returned by
        // getItemViewType.
        return devices.isEmpty() ? 1 : devices.size();
    }

    @Override
    public int getItemViewType(int position) {
        return devices.isEmpty() || position == RecyclerView.NO_POSITION ? AdmModel.ADM_UNKNOWN.getCode() : ((Device) devices.get(position)).getModel().getNumericId();
    }
}
