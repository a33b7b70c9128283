/*
 * Orders table entries by the string order of their colon-separated MAC address text; objects that
 * are not TableEntry throw ClassCastException.
 */
package app.table;

import java.util.Comparator;

public class RowComparator implements Comparator {

    public int compareByMacAddress(TableEntry o1, TableEntry o2) {
        return o1.getMacAddressString().compareTo(o2.getMacAddressString());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByMacAddress((TableEntry) o1, (TableEntry) o2);
    }
}
