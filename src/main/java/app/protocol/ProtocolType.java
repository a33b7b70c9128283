/*
 * Lists three protocol kinds; fromOrdinal maps a numeric code to one, defaulting to ADM.
 */
package app.protocol;

public enum ProtocolType {
    ADM,
    EGTS,
    M2M;

    public static ProtocolType fromOrdinal(int ord) {
        for (ProtocolType t : values()) {
            if (t.ordinal() == ord) {
                return t;
            }
        }
        return ADM;
    }
}
