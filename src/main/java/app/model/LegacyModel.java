/*
 * Enumerates older device models with codes 1 to 10 and resolves a model from its code through a
 * map filled once when the class loads.
 */
package app.model;

import java.util.HashMap;

public enum LegacyModel implements ModelInfo {

    ADM007(1),
    ADM007BLE(2),
    ADM333(3),
    ADM333BLE(4),
    ADM333V2(5),
    ADM007N(6),
    ADM007BLEN(7),
    ADM333N(8),
    ADM333BLEN(9),
    ADM500(10);

    private static final HashMap CODE_MAP = new HashMap();

    private final int code;

    private LegacyModel(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getDisplayName() {
        return name();
    }

    @Override
    public boolean isModern() {
        // Always false, which sets these models apart from AdmModel, whose constants all report
        // true.
        return false;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    public static LegacyModel fromCode(int numericId) {
        if (!CODE_MAP.containsKey(numericId)) {
            // Unmatched codes fall back to ADM007 rather than to an unknown marker.
            return ADM007;
        } else {
            Object model = CODE_MAP.get(numericId);

            return (LegacyModel) model;
        }
    }

    static {
        for (LegacyModel model : values()) {
            CODE_MAP.put(model.getCode(), model);
        }

    }
}
