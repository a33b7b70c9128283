/*
 * Shows a device table in a RecyclerView, with each row's latest readings and a countdown until
 * that reading expires. setTable must come first, and only after the adapter is attached: it holds
 * the table weakly, takes its protocol, and for Modbus builds a parallel list of ExpandableItem so
 * each row keeps its own expanded state. onRowChanged, onRowInserted and onRowRemoved turn a
 * device id into a row index through the table and send the narrowest notification they can,
 * falling back to a full refresh when the id is not found. Omnicomm rows bind straight from the
 * table, and Modbus rows bind from the item list.
 */
package app.table.ui;

import app.databinding.ModbusRowBinding;
import app.databinding.OmnicommRowBinding;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.google.android.material.color.MaterialColors;
import com.telmefen.adm_ble_configurator.R;

import androidx.recyclerview.widget.RecyclerView;

import app.device.ProtocolType;
import app.device.SensorType;
import app.command.ObserveValuesAnswer;
import app.table.DeviceTable;
import app.table.TableEntry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TableDataRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   /**
    * Weak, so the adapter does not keep the table alive; once the table is collected the list
    * reports no rows.
    */
   protected WeakReference<DeviceTable> tableRef;
   /**
    * Decides the holder class for every row, since one table has a single protocol.
    */
   protected ProtocolType protocol;
   /**
    * Set on attach and cleared on detach; setTable dereferences it, so calling setTable while
    * detached throws NullPointerException.
    */
   protected RecyclerView recyclerView;
   /**
    * Filled only for MODBUS; item i wraps table row i.
    */
   protected List<ExpandableItem> items = new ArrayList();

   public void setTable(DeviceTable table) {
      if (table == null) {
         // A null table is rejected before any state changes.
         throw new NullPointerException("Table is Null");
      } else {
         this.tableRef = new WeakReference(table);
         this.protocol = table.getProtocol();
         // Only Modbus rows need expansion state, so the items list is rebuilt only for that
         // protocol.
         if (this.protocol.equals(ProtocolType.MODBUS)) {
            this.items.clear();
            Iterator iterator = table.getRows().iterator();

            while(iterator.hasNext()) {
               TableEntry row = (TableEntry)iterator.next();
               this.items.add(new ExpandableItem(row));
            }
         }

         // The current child views are removed before the full refresh, because a change of
         // protocol changes the holder class while getItemViewType gives one type for all rows.
         RecyclerView.LayoutManager lm = this.recyclerView.getLayoutManager();
         if (lm != null) {
            lm.removeAllViews();
         }

         this.notifyDataSetChanged();
      }
   }

   public void onRowChanged(int deviceId) {
      DeviceTable table = (DeviceTable)this.tableRef.get();
      if (table == null) {
         Log.e("TableDataRVAdapter", "Failed to display row changed: Table is null ");
      } else {
         // indexOfId returns -1 when the table does not hold the id; then the whole list is
         // refreshed instead of a single row.
         int index = table.indexOfId(deviceId);
         if (index != -1) {
            this.notifyItemChanged(index);
         } else {
            this.notifyDataSetChanged();
         }

      }
   }

   /**
    * Expects the table to hold the new row already, and inserts a matching item at the same index
    * to keep the lists aligned; for example, with rows [A, C] and B added at index 1, items
    * becomes [A, B, C].
    */
   public void onRowInserted(int deviceId) {
      DeviceTable table = (DeviceTable)this.tableRef.get();
      if (table != null) {
         int index = table.indexOfId(deviceId);
         if (index != -1) {
            if (this.protocol.equals(ProtocolType.MODBUS)) {
               this.items.add(index, new ExpandableItem(table.getRow(index)));
            }

            this.notifyItemInserted(index);
         } else {
            this.notifyDataSetChanged();
         }

      }
   }

   public void onRowRemoved(int deviceId) {
      DeviceTable table = (DeviceTable)this.tableRef.get();
      if (table != null) {
         // When the id is still found in the table, the item at that index is dropped and only
         // that row is animated out.
         int index = table.indexOfId(deviceId);
         if (index != -1) {
            if (this.protocol.equals(ProtocolType.MODBUS)) {
               this.items.remove(index);
            }

            this.notifyItemRemoved(index);
         } else {
            // When the table no longer holds the id, the items are searched by internal address
            // and the last match wins; for example, with addresses [5, 7, 5] and id 5, index 2 is
            // removed.
            int indexToRemove = -1;

            for(int i = 0; i < this.items.size(); ++i) {
               if (((ExpandableItem)this.items.get(i)).getItem().getInternalAddress() == deviceId) {
                  indexToRemove = i;
               }
            }

            if (indexToRemove != -1) {
               this.items.remove(indexToRemove);
            }

            this.notifyDataSetChanged();
         }

      }
   }

   @Override
   public int getItemViewType(int position) {
      // One type for all rows: 1 for Omnicomm and 0 otherwise.
      return this.protocol.equals(ProtocolType.OMNICOMM) ? 1 : 0;
   }

   @Override
   public int getItemCount() {
      // Returns 0 before setTable and after the table is collected; otherwise the table's row
      // count, which the Modbus item list must match.
      if (this.tableRef == null) {
         return 0;
      } else {
         DeviceTable table = (DeviceTable)this.tableRef.get();
         if (table != null) {
            return table.getRowCount();
         } else {
            return 0;
         }
      }
   }

   @Override
   public void onAttachedToRecyclerView(RecyclerView recyclerView) {
      super.onAttachedToRecyclerView(recyclerView);
      // Kept so setTable can reach the layout manager.
      this.recyclerView = recyclerView;
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // If the table has been collected, the holder keeps its old content.
      DeviceTable table = (DeviceTable)this.tableRef.get();
      if (table == null) {
      } else {
         if (this.protocol.equals(ProtocolType.OMNICOMM)) {
            ((OmnicommViewHolder)holder).bind(table.getRow(position));
         } else {
            ((ModbusViewHolder)holder).bindItem((ExpandableItem)this.items.get(position));
         }

      }
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      return (RecyclerView.ViewHolder)(this.protocol.equals(ProtocolType.OMNICOMM) ? new OmnicommViewHolder(OmnicommRowBinding.inflate(inflater, parent, false)) : new ModbusViewHolder(ModbusRowBinding.inflate(inflater, parent, false)));
   }

   @Override
   public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
      super.onDetachedFromRecyclerView(recyclerView);
      // Cleared so the adapter does not hold on to a view it is no longer attached to.
      this.recyclerView = null;
   }

   /**
    * Shows one Modbus row's two headline readings, lists its other readings in a collapsible list,
    * and counts down in the footer until the reading expires.
    */
   public static class ModbusViewHolder extends TimedViewHolder {
      public ModbusViewHolder(ModbusRowBinding b) {
         super(b);
      }

      /**
       * The card is set back to the surface colour on every tick, which undoes the error colour a
       * recycled holder may carry from a row that timed out.
       */
      @Override
      protected void onTick(int secondsLeft) {
         ((ModbusRowBinding)this.binding).getRoot().setCardBackgroundColor(MaterialColors.getColor(((ModbusRowBinding)this.binding).getRoot(), R.attr.colorSurface));
         ((ModbusRowBinding)this.binding).footerText.setText(String.format("%s sec", secondsLeft));
      }

      /**
       * Marks the expired row with the theme's error colour and replaces the countdown text.
       */
      @Override
      protected void onTimeout() {
         ((ModbusRowBinding)this.binding).getRoot().setCardBackgroundColor(MaterialColors.getColor(((ModbusRowBinding)this.binding).getRoot(), R.attr.colorError));
         ((ModbusRowBinding)this.binding).footerText.setText("TIMEOUT");
      }

      /**
       * Same toggle as in the listener adapter: the state is read from the list's visibility, and
       * both the item and the view are flipped.
       */
      private void onToggleClicked(ExpandableItem item, View view) {
         boolean isExpanded = ((ModbusRowBinding)this.binding).list.getVisibility() == 0;
         item.setExpanded(!isExpanded);
         ((ModbusRowBinding)this.binding).list.setVisibility(isExpanded ? 8 : 0);
      }

      public void bindItem(ExpandableItem itemExpandable) {
         TableEntry item = itemExpandable.getItem();
         // Starts or replaces the countdown before the fields are filled; with no reading the old
         // timer is cancelled and no new one runs.
         super.bind(item);
         ObserveValuesAnswer answer = item.getLastReading();
         boolean noAnswer = answer == null;
         ((ModbusRowBinding)this.binding).subtitleText.setText(item.getMacAddressString());
         ((ModbusRowBinding)this.binding).titleText.setText(String.format(((ModbusRowBinding)this.binding).getRoot().getContext().getString(2131952966), String.valueOf(item.getInternalAddress())));
         ((ModbusRowBinding)this.binding).dateText.setText(item.getDeviceType().toString());
         SensorType typeFirst;
         SensorType typeSecond;
         // The same device-type mapping as in the listener adapter; here it picks which values
         // appear in the status and label fields.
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

         ((ModbusRowBinding)this.binding).amountText.setText(typeFirst.getParamId());
         ((ModbusRowBinding)this.binding).noteText.setText(typeSecond.getParamId());
         ((ModbusRowBinding)this.binding).statusText.setText(noAnswer ? "N/A" : String.valueOf(answer.getDataMap().get(typeFirst)));
         ((ModbusRowBinding)this.binding).labelText.setText(noAnswer ? "N/A" : String.valueOf(answer.getDataMap().get(typeSecond)));
         ((ModbusRowBinding)this.binding).thirdImage.setOnClickListener((view) -> {
            this.onToggleClicked(itemExpandable, view);
         });
         // Each other sensor is shown as its name plus its value; for example, a reading map {X:
         // 12} gives "X-name 12", and no reading gives "X-name N/A". A type missing from the map
         // is shown as "null" by string concatenation.
         SensorType[] others = item.getDataTypes();
         // Needs at least two data types, otherwise the negative capacity makes the ArrayList
         // constructor throw.
         List<String> adapterItems = new ArrayList(others.length - 2);
         SensorType[] sensorTypes = others;
         int count = others.length;

         for(int index = 0; index < count; ++index) {
            SensorType other = sensorTypes[index];
            if (other != typeFirst && other != typeSecond) {
               if (noAnswer) {
                  adapterItems.add(this.binding.getRoot().getContext().getString(other.getParamId()) + " N/A");
               } else {
                  adapterItems.add(this.binding.getRoot().getContext().getString(other.getParamId()) + " " + answer.getDataMap().get(other));
               }
            }
         }

         // Rebuilt on each bind, so a recycled holder never keeps the previous row's list.
         ArrayAdapter<String> adapter = new ArrayAdapter(((ModbusRowBinding)this.binding).getRoot().getContext(), 2131493023, adapterItems);
         ((ModbusRowBinding)this.binding).list.setAdapter(adapter);
         ((ModbusRowBinding)this.binding).list.setVisibility(itemExpandable.isExpanded() ? 0 : 8);
      }
   }

   /**
    * Shows an Omnicomm row's first two readings, with "-" when there is no reading, and counts
    * down in the label; the badge and icon are hidden (8 is View.GONE) because this adapter wires
    * no clicks.
    */
   public static class OmnicommViewHolder extends TimedViewHolder {
      public OmnicommViewHolder(OmnicommRowBinding b) {
         super(b);
      }

      /**
       * Resets the card colour on every tick, for the same recycling reason as the Modbus holder.
       */
      @Override
      protected void onTick(int secondsLeft) {
         ((OmnicommRowBinding)this.binding).getRoot().setCardBackgroundColor(MaterialColors.getColor(((OmnicommRowBinding)this.binding).getRoot(), R.attr.colorSurface));
         ((OmnicommRowBinding)this.binding).label.setText(String.format("%s sec", secondsLeft));
      }

      @Override
      protected void onTimeout() {
         ((OmnicommRowBinding)this.binding).getRoot().setCardBackgroundColor(MaterialColors.getColor(((OmnicommRowBinding)this.binding).getRoot(), R.attr.colorError));
         ((OmnicommRowBinding)this.binding).label.setText("TIMEOUT");
      }

      @Override
      public void bind(TableEntry item) {
         // The countdown is started or replaced before the fields are filled.
         super.bind(item);
         ObserveValuesAnswer answer = item.getLastReading();
         boolean noAnswer = answer == null;
         ((OmnicommRowBinding)this.binding).subtitle.setText(item.getMacAddressString());
         ((OmnicommRowBinding)this.binding).title.setText(String.format("RS-485: %s", item.getInternalAddress()));
         ((OmnicommRowBinding)this.binding).amount.setText(String.valueOf(noAnswer ? "-" : answer.getDataMap().get(item.getDataTypes()[0])));
         ((OmnicommRowBinding)this.binding).location.setText(String.valueOf(noAnswer ? "-" : answer.getDataMap().get(item.getDataTypes()[1])));
         ((OmnicommRowBinding)this.binding).date.setText(item.getDeviceType().toString());
         ((OmnicommRowBinding)this.binding).badge.setVisibility(8);
         ((OmnicommRowBinding)this.binding).icon.setVisibility(8);
      }
   }
}
