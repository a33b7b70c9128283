package app.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.device.DeviceType;
import app.device.ProtocolType;

import org.junit.Test;

import java.util.ArrayList;

public class DeviceTableTest {

    @Test
    public void rowWithInvalidAddressIsRefusedAndValidOneIsAdded() {
        ArrayList<TableEntry> rows = new ArrayList<>();
        rows.add(new TableEntry("D1A2B3C4D5E6", 1, DeviceType.ESDUT, (short) 60, 0));
        DeviceTable table = new DeviceTable(rows, ProtocolType.MODBUS);

        TableEntry invalid = new TableEntry("000000000000", 2, DeviceType.ESDUT, (short) 60, 0);
        assertFalse(table.commitRow(null, invalid));
        assertTrue(invalid.getPending().contains(103));
        assertEquals(1, table.getRowCount());

        TableEntry valid = new TableEntry("D1A2B3C4D5E7", 2, DeviceType.ESDUT, (short) 60, 0);
        assertTrue(table.commitRow(null, valid));
        assertEquals(2, table.getRowCount());
        assertTrue(table.getDirty());
    }
}
