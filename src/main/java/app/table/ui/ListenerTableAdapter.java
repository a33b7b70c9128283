/*
 * Extends the table adapter so that rows offer click targets that report to a listener, and Modbus
 * rows list sensor names rather than live readings. onCreateViewHolder picks the Omnicomm or
 * Modbus holder from the protocol stored by setTable. onBindViewHolder gives Omnicomm holders the
 * row taken from the table, and gives Modbus holders the ExpandableItem that the base class keeps
 * at the same index. Every holder shares one weak reference to the listener, so clicks are dropped
 * once the listener has been collected. Each click also disables the tapped view for one second
 * before it is forwarded.
 */
package app.table.ui;

import app.databinding.ModbusRowBinding;
import app.databinding.OmnicommRowBinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.google.android.material.color.MaterialColors;
import com.telmefen.adm_ble_configurator.R;

import androidx.recyclerview.widget.RecyclerView;

import app.device.ProtocolType;
import app.device.SensorType;
import app.table.DeviceTable;
import app.table.TableEntry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ListenerTableAdapter extends TableDataRVAdapter {
   /**
    * Weak, so the adapter does not keep the listener alive; this same reference object is handed
    * to every holder it creates.
    */
   private final WeakReference<TableListener> listenerRef;

   public ListenerTableAdapter(TableListener listener) {
      this.listenerRef = new WeakReference(listener);
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // tableRef and protocol are assigned only in setTable, so setTable must run before any row
      // is bound.
      DeviceTable table = (DeviceTable)this.tableRef.get();
      // If the table has been collected, the holder is left showing whatever it last bound.
      if (table == null) {
      } else {
         // position indexes both the table rows and the items list; the base class keeps the two
         // aligned when rows are inserted or removed.
         if (this.protocol.equals(ProtocolType.OMNICOMM)) {
            ((OmnicommListenerViewHolder)holder).bindItem(table.getRow(position));
         } else {
            ((ModbusListenerViewHolder)holder).bindItem((ExpandableItem)this.items.get(position));
         }

      }
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      // The view type argument is ignored: the protocol alone decides the holder class, which
      // matches the single type returned by getItemViewType.
      return (RecyclerView.ViewHolder)(this.protocol.equals(ProtocolType.OMNICOMM) ? new OmnicommListenerViewHolder(OmnicommRowBinding.inflate(inflater, parent, false), this.listenerRef) : new ModbusListenerViewHolder(ModbusRowBinding.inflate(inflater, parent, false), this.listenerRef));
   }

   /**
    * Shows one Modbus row with the names of its two headline sensors, a collapsible list of its
    * other sensor names, and two buttons that forward to the listener.
    */
   public static class ModbusListenerViewHolder extends RecyclerView.ViewHolder {
      private final ModbusRowBinding binding;
      private final WeakReference<TableListener> listenerRef;

      public ModbusListenerViewHolder(ModbusRowBinding b, WeakReference<TableListener> listenerRef) {
         super(b.getRoot());
         this.binding = b;
         this.listenerRef = listenerRef;
         // 0 is View.VISIBLE, so both click targets are shown for every row.
         b.secondImage.setVisibility(0);
         b.firstImage.setVisibility(0);
      }

      /**
       * Disabling the view and re-enabling it 1000 ms later through its own message queue blocks
       * repeated taps; the click is forwarded only while the listener is still reachable.
       */
      private void onItemClicked(TableEntry item, View view) {
         view.setEnabled(false);
         view.postDelayed(() -> {
            view.setEnabled(true);
         }, 1000L);
         TableListener listener = (TableListener)this.listenerRef.get();
         if (listener != null) {
            listener.onRowClicked(item);
         }

      }

      /**
       * getAdapterPosition can be RecyclerView.NO_POSITION (-1) when the holder's row was removed
       * or a layout is pending, and that value is passed to the listener as is.
       */
      private void onItemActionClicked(TableEntry item, View view) {
         view.setEnabled(false);
         view.postDelayed(() -> {
            view.setEnabled(true);
         }, 1000L);
         TableListener listener = (TableListener)this.listenerRef.get();
         if (listener != null) {
            listener.onRowAction(item, this.getAdapterPosition());
         }

      }

      /**
       * The current state is read from the list's visibility rather than from the item; for
       * example, a visible list (0) sets expanded to false and hides the list (8 is View.GONE).
       */
      private void onToggleClicked(ExpandableItem item, View view) {
         boolean isExpanded = this.binding.list.getVisibility() == 0;
         item.setExpanded(!isExpanded);
         this.binding.list.setVisibility(isExpanded ? 8 : 0);
      }

      /**
       * Fills every field on each call, because a recycled holder still carries the views and
       * listeners of the row it showed before.
       */
      public void bindItem(ExpandableItem itemExpandable) {
         TableEntry item = itemExpandable.getItem();
         this.binding.subtitleText.setText(item.getMacAddressString());
         // The title is a string resource formatted with the internal address as text.
         this.binding.titleText.setText(String.format(this.binding.getRoot().getContext().getString(2131952966), String.valueOf(item.getInternalAddress())));
         this.binding.dateText.setText(item.getDeviceType().toString());
         // The footer shows the entry's timeout followed by a string resource.
         this.binding.footerText.setText(String.format("%s %s", item.getTimeout(), this.binding.getRoot().getContext().getString(2131952716)));
         this.binding.secondImage.setOnClickListener((v) -> {
            this.onItemClicked(item, v);
         });
         this.binding.firstImage.setOnClickListener((v) -> {
            this.onItemActionClicked(item, v);
         });
         // Picks the two headline sensors from the device type; any type not listed gets NONE for
         // both.
         SensorType typeFirst;
         SensorType typeSecond;
         switch (item.getDeviceType()) {
            case ADM31:
            case ADM35:
               typeFirst = SensorType.TEMP;
               typeSecond = SensorType.HUMID;
               break;
            case ADM32:
               typeFirst = SensorType.ANGLE;
               typeSecond = SensorType.RSSI;
               break;
            case ESDUT:
            case EURODUT:
            case TECHDUT:
            case TECHGNOM:
            case MIELTAFANTOM:
            case ESANGLE:
               typeFirst = SensorType.FUEL;
               typeSecond = SensorType.TEMP;
               break;
            case ESTHD:
               typeFirst = SensorType.DISC_MASK;
               typeSecond = SensorType.TEMP;
               break;
            case ESTHX:
               typeFirst = SensorType.PRESS;
               typeSecond = SensorType.TEMP;
               break;
            default:
               typeFirst = SensorType.NONE;
               typeSecond = SensorType.NONE;
         }

         // getParamId is a string resource id, so these fields show the sensor names, not
         // readings.
         this.binding.statusText.setText(typeFirst.getParamId());
         this.binding.labelText.setText(typeSecond.getParamId());
         this.binding.thirdImage.setOnClickListener((v) -> {
            this.onToggleClicked(itemExpandable, v);
         });
         // Every data type other than the two headline sensors goes into the list; for example,
         // ESTHX with types [PRESS, TEMP, X] lists only the name of X.
         SensorType[] others = item.getDataTypes();
         // Needs at least two data types: with fewer, the capacity is negative and the ArrayList
         // constructor throws IllegalArgumentException.
         List<String> adapterItems = new ArrayList(others.length - 2);
         SensorType[] sensorTypes = others;
         int count = others.length;

         for(int index = 0; index < count; ++index) {
            SensorType other = sensorTypes[index];
            if (other != typeFirst && other != typeSecond) {
               adapterItems.add(this.binding.getRoot().getContext().getString(other.getParamId()));
            }
         }

         // A new adapter is built on each bind, so the list never keeps the entries of the row
         // previously shown in this holder.
         ArrayAdapter<String> adapter = new ArrayAdapter(this.binding.getRoot().getContext(), 2131493023, adapterItems);
         this.binding.list.setAdapter(adapter);
         // Restores the state saved in the item, since the recycled view may still carry another
         // row's visibility.
         this.binding.list.setVisibility(itemExpandable.isExpanded() ? 0 : 8);
      }
   }

   /**
    * Shows one Omnicomm row with its address, the names of its first two sensors and its timeout,
    * marks fields named by the entry's pending set in red, and forwards badge and icon clicks to
    * the listener.
    */
   public static class OmnicommListenerViewHolder extends RecyclerView.ViewHolder {
      private final OmnicommRowBinding binding;
      private final Context context;
      private final WeakReference<TableListener> listenerRef;

      public OmnicommListenerViewHolder(OmnicommRowBinding b, WeakReference<TableListener> listenerRef) {
         super(b.getRoot());
         this.binding = b;
         // The context is taken once from the root view and then used to look up sensor names.
         this.context = b.getRoot().getContext();
         this.listenerRef = listenerRef;
      }

      private void onItemClicked(TableEntry item, View view) {
         view.setEnabled(false);
         view.postDelayed(() -> {
            view.setEnabled(true);
         }, 1000L);
         TableListener listener = (TableListener)this.listenerRef.get();
         if (listener != null) {
            listener.onRowClicked(item);
         }

      }

      private void onItemActionClicked(TableEntry item, View view) {
         view.setEnabled(false);
         view.postDelayed(() -> {
            view.setEnabled(true);
         }, 1000L);
         TableListener listener = (TableListener)this.listenerRef.get();
         if (listener != null) {
            listener.onRowAction(item, this.getAdapterPosition());
         }

      }

      public void bindItem(TableEntry item) {
         // Every field starts from the surface colour; fields named by the flags are then
         // marked red.
         Set<Integer> flags = item.getPending();
         // The reset matters because holders are recycled: without it, a field marked red for a
         // previous row would stay red.
         this.binding.title.setBackgroundColor(MaterialColors.getColor(this.binding.getRoot(), R.attr.colorSurface));
         this.binding.subtitle.setBackgroundColor(MaterialColors.getColor(this.binding.getRoot(), R.attr.colorSurface));
         this.binding.amount.setBackgroundColor(MaterialColors.getColor(this.binding.getRoot(), R.attr.colorSurface));
         this.binding.location.setBackgroundColor(MaterialColors.getColor(this.binding.getRoot(), R.attr.colorSurface));
         if (!flags.isEmpty()) {
            // Fields named by the row's flags are highlighted in red
            Iterator iterator = flags.iterator();

            while(iterator.hasNext()) {
               int flag = (Integer)iterator.next();
               // 101 and 102 mark the title, 103 and 107 the subtitle, 104 the amount and 105 the
               // location; any other value changes nothing.
               switch (flag) {
               case 101:
               case 102:
                  // -65536 is 0xFFFF0000, opaque red as an ARGB int.
                  this.binding.title.setBackgroundColor(-65536);
                  break;
               case 103:
               case 107:
                  this.binding.subtitle.setBackgroundColor(-65536);
                  break;
               case 104:
                  this.binding.amount.setBackgroundColor(-65536);
                  break;
               case 105:
                  this.binding.location.setBackgroundColor(-65536);
               }
            }
         }

         this.binding.subtitle.setText(item.getMacAddressString());
         this.binding.title.setText(String.format("RS-485: %s", item.getInternalAddress()));
         // Reads data types at indexes 0 and 1, so an entry with fewer than two types throws
         // ArrayIndexOutOfBoundsException here.
         this.binding.amount.setText(this.context.getString(item.getDataTypes()[0].getParamId()));
         this.binding.location.setText(this.context.getString(item.getDataTypes()[1].getParamId()));
         this.binding.date.setText(item.getDeviceType().toString());
         this.binding.label.setText(String.format("%s %s", item.getTimeout(), this.binding.getRoot().getContext().getString(2131952716)));
         // The badge forwards a row click and the icon forwards a row action, each with the same
         // one-second lockout as the Modbus holder.
         this.binding.badge.setOnClickListener((v) -> {
            this.onItemClicked(item, v);
         });
         this.binding.icon.setOnClickListener((v) -> {
            this.onItemActionClicked(item, v);
         });
      }
   }

   /**
    * Receives taps from the list: onRowClicked gets the row's entry, and onRowAction also gets the
    * holder's adapter position.
    */
   public interface TableListener {
      void onRowClicked(TableEntry item);

      void onRowAction(TableEntry item, int position);
   }
}
