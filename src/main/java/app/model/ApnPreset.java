/*
 * Names a set of APN presets and maps each constant to a fixed ApnSettings entry that is built
 * once when the class loads.
 */
package app.model;

import java.util.ArrayList;
import java.util.Arrays;

import ussd.answers.ApnSettings;

public enum ApnPreset {
    CUSTOM,
    BEELINE,
    MTS,
    MEGAFON,
    TELE2,
    M2M_EXPRESS;

    private static final ArrayList PRESETS;

    static {
        PRESETS = buildPresets();
    }

    private static ArrayList buildPresets() {
        ApnSettings custom = new ApnSettings("CUSTOM", 0, "", "", "");
        ApnSettings beeline = new ApnSettings("BEELINE", 0, "m2m.beeline.ru", "beeline", "beeline");
        ApnSettings mts = new ApnSettings("MTS", 0, "internet.mts.ru", "mts", "mts");
        ApnSettings megafon = new ApnSettings("MEGAFON", 0, "internet", "gdata", "gdata");
        ApnSettings tele2 = new ApnSettings("TELE2", 0, "internet.tele2.ru", "", "");
        ApnSettings m2mExpress = new ApnSettings("M2M_EXPRESS", 0, "internet.emt.ee", "", "");
        // The list order must match the constant order, because getApnSettings indexes this list
        // by ordinal.
        ArrayList<ApnSettings> presets = new ArrayList<>(Arrays.asList(custom, beeline, mts, megafon, tele2, m2mExpress));
        return presets;
    }
    public ApnSettings getApnSettings() {
        // E.g. the third constant, ordinal 2, gets the third entry. A constant added without a
        // matching list entry throws IndexOutOfBoundsException, and each call returns the same
        // shared instance.
        return (ApnSettings)PRESETS.get(this.ordinal());
    }
}
