package app.util2;

import java.util.Locale;

/**
 * MAC address helpers.
 */
public final class VendorLookup {
    private VendorLookup() {
    }

    /**
     * Returns the address as six upper-case hex pairs joined by ':' ("AA:BB:CC:DD:EE:FF"), from 12
     * hex digits with or without ':' or '-' between the pairs; null when it is no such address.
     */
    public static String formatMac(String mac) {
        if (mac == null) return null;
        String trimmed = mac.trim();
        String digits;
        if (trimmed.matches("[0-9A-Fa-f]{12}")) {
            digits = trimmed;
        } else if (trimmed.matches("([0-9A-Fa-f]{2}[:-]){5}[0-9A-Fa-f]{2}")) {
            digits = trimmed.replaceAll("[:-]", "");
        } else {
            return null;
        }
        digits = digits.toUpperCase(Locale.US);
        StringBuilder sb = new StringBuilder(17);
        for (int i = 0; i < 12; i += 2) {
            if (i > 0) sb.append(':');
            sb.append(digits, i, i + 2);
        }
        return sb.toString();
    }
}
