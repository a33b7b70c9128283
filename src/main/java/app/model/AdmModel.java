/*
 * Enumerates device models, each with a unique integer code and a supported flag, and resolves a
 * model from its code through a map filled once when the enum class loads. Codes missing from the
 * map resolve to ADM_UNKNOWN.
 */
package app.model;

import java.util.HashMap;

public enum AdmModel  implements ModelInfo  {

    ADM_UNKNOWN(0, false),
    ADM31(1, true),
    ADM32(2, true),
    ADM31_RECORDER(3, true),
    ADM33(4, true),
    ADM33_833(0x44, true),
    ADM35(5, true),
    ADM30(6, true),
    ADM34(7, true),
    ADM37(0xA7, true),
    DFU(223, false);

    private final int code;
    private final boolean supported;
    /**
     * Keyed by each constant's code and filled by the static block below, which runs after every
     * constant exists.
     */
    private static final HashMap CODE_MAP = new HashMap();

    private AdmModel(int code, boolean supported) {
        this.code = code;
        this.supported = supported;
    }

    public static AdmModel fromCode(int numericId) {
        if (!CODE_MAP.containsKey(numericId)) {
            // Unknown codes, e.g. 0x50, give ADM_UNKNOWN rather than null.
            return ADM_UNKNOWN;
        } else {
            Object model = CODE_MAP.get(numericId);

            return (AdmModel) model;
        }
    }

    static {
        for (AdmModel model : values()) {
            CODE_MAP.put(model.getNumericId(), model);
        }

    }

    @Override
    public boolean isModern() {
        // True for every constant, ADM_UNKNOWN and DFU included.
        return true;
    }

    @Override
    public int getCode() {
        return getNumericId();
    }

    @Override
    public boolean isSupported() {
        return supported;
    }

    @Override
    public String getDisplayName(){
        String displayName;
        // ADM31_RECORDER shows as "ADM31_RECORDER_3"; every other constant shows its bare name.
        if (this.equals(ADM31_RECORDER)) {
            displayName = this.name() + "_3";
        } else {
            displayName = this.name();
        }

        return displayName;
    }
    public int getNumericId() {
        return code;
    }
}
