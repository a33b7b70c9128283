/*
 * Mutable description of a device table: device type, name, sensor types, row list, and active and
 * ready flags. Sensor types are copied once at construction, and rows are replaced through setRows
 * while the list object stays the same.
 */
package app.table;

import app.device.DeviceType;
import app.device.SensorType;

import java.util.ArrayList;
import java.util.List;

public class TableDescriptor {
    private final DeviceType deviceType;
    private final String name;
    private final List rows;
    private final List types;
    private boolean active = true;
    private boolean ready = false;

    public TableDescriptor(final DeviceType deviceType, String name, List<SensorType> typesList) {
        this.deviceType = deviceType;
        this.name = name;
        // The capacity allows for every input element even though one is dropped; an empty or
        // single-element input leaves this list empty.
        types = new ArrayList(typesList.size());
        // The first entry of the list is skipped
        for (int i = 1; i < typesList.size(); i++) {
            types.add(typesList.get(i));
        }
        // Never reassigned, so a list returned by getRows keeps seeing later setRows contents.
        rows = new ArrayList<>();
    }

    public List getTypes() {
        return types;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public String getName() {
        return name;
    }

    public List<SensorType> getRows() {
        return rows;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isReady() {
        return ready;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setRows(List rows) {
        // The incoming list is copied by element, so later changes to the caller's list do not
        // reach this descriptor.
        this.rows.clear();
        this.rows.addAll(rows);
    }
}
