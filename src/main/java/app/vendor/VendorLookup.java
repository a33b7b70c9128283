package app.vendor;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Finds the vendor part (the first three bytes) of a device MAC address.
 */
public final class VendorLookup {

    private static final Pattern MAC = Pattern.compile("([0-9A-F]{2}[:-]?){5}[0-9A-F]{2}");

    private VendorLookup() {
    }

    /**
     * Returns the vendor part as "AA:BB:CC", or null for text that is no MAC address and for the
     * all-zero and broadcast addresses, which no device holds.
     */
    public static String lookup(String mac) {
        if (mac == null)
            return null;
        String upper = mac.trim().toUpperCase(Locale.ROOT);
        if (!MAC.matcher(upper).matches())
            return null;
        String hex = upper.replace(":", "").replace("-", "");
        if (hex.equals("000000000000") || hex.equals("FFFFFFFFFFFF"))
            return null;
        return hex.substring(0, 2) + ":" + hex.substring(2, 4) + ":" + hex.substring(4, 6);
    }
}
