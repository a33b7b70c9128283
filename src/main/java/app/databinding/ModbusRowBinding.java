/*
 * Binds the Modbus row card. inflate creates the card detached from its parent and attaches it
 * only on request. The private constructor then looks up every child once by id, so adapters reach
 * the views through these fields without searching again.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.telmefen.adm_ble_configurator.R;

/**
 * Views of a Modbus table row card: address, name, device, the two main values with their labels,
 * the expand toggle with the list of the other values, the countdown footer, and the edit and
 * delete buttons the editable list shows.
 */
public final class ModbusRowBinding implements ViewBinding {

    private final MaterialCardView root;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView dateText;
    public final TextView amountText;
    public final TextView statusText;
    public final TextView noteText;
    public final TextView labelText;
    public final ImageView firstImage;
    public final ImageView secondImage;
    public final ImageView thirdImage;
    public final ListView list;
    public final TextView footerText;

    /**
     * Each field takes the view with the id beside it: dateText is modbus_device, amountText and
     * statusText the first label and value, noteText and labelText the second label and value, and
     * firstImage, secondImage and thirdImage the delete, edit and expand buttons.
     */
    private ModbusRowBinding(MaterialCardView root) {
        this.root = root;
        titleText = root.findViewById(R.id.modbus_title);
        subtitleText = root.findViewById(R.id.modbus_subtitle);
        dateText = root.findViewById(R.id.modbus_device);
        amountText = root.findViewById(R.id.modbus_first_label);
        statusText = root.findViewById(R.id.modbus_first_value);
        noteText = root.findViewById(R.id.modbus_second_label);
        labelText = root.findViewById(R.id.modbus_second_value);
        firstImage = root.findViewById(R.id.modbus_delete);
        secondImage = root.findViewById(R.id.modbus_edit);
        thirdImage = root.findViewById(R.id.modbus_expand);
        list = root.findViewById(R.id.modbus_values);
        // Unlike a generated bind, a lookup here leaves its field null, rather than throwing, when
        // the layout has no view with that id.
        footerText = root.findViewById(R.id.modbus_footer);
    }

    public static ModbusRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.modbus_row, parent, false);
        if (attachToParent)
            parent.addView(view);
        // The cast requires the layout's root to be a MaterialCardView and throws
        // ClassCastException otherwise.
        return new ModbusRowBinding((MaterialCardView) view);
    }

    @Override
    public MaterialCardView getRoot() {
        return root;
    }
}
