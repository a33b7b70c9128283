/*
 * An ADM33 card that adds no fields and binds through DeviceViewHolder.bind unchanged.
 */
package app.devices.view;

import androidx.annotation.NonNull;

import app.ui.binding.ItemCardImageBinding;

class Adm33ViewHolder extends DeviceViewHolder {

    public Adm33ViewHolder(@NonNull ItemCardImageBinding binding) {
        super(binding.getRoot(), false);
    }
}
