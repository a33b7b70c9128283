/*
 * Holds an immutable snapshot of the scan filter. It answers whether the model filter and the RSSI
 * filter are active, and builds a label from the chosen models.
 */
package state;

import java.util.List;

import app.model.AdmModel;

/**
 * The filter as applied to the scan list: the models shown, the RSSI threshold (120 means none)
 * and whether only favourites are shown.
 */
public class ScanState {
    private final List<AdmModel> models;
    private final boolean allModels;
    private final int sliderValue;
    private final boolean filterEnabled;
    /**
     * Tells the list whether it should be rebuilt for this state; the flag is stored and returned
     * unchanged.
     */
    private final boolean refreshList;

    public ScanState(List<AdmModel> models, boolean allModels, int sliderValue,
                     boolean filterEnabled, boolean refreshList) {
        this.models = models;
        this.allModels = allModels;
        this.sliderValue = sliderValue;
        this.filterEnabled = filterEnabled;
        this.refreshList = refreshList;
    }

    /** True when the model filter leaves some model out. */
    public boolean hasSelectedDevice() {
        return !allModels;
    }

    /** True when the RSSI threshold is below the default 120. */
    public boolean hasRssi() {
        // With the slider at 120 this gives false (no RSSI filter); with the slider at 85 it gives
        // true.
        return sliderValue < 120;
    }

    public boolean isFilterEnabled() {
        return filterEnabled;
    }

    public int getSliderValue() {
        return sliderValue;
    }

    public List<AdmModel> getModels() {
        return models;
    }

    /** The names of the models shown, e.g. "ADM31, ADM35". */
    public String getSelectedName() {
        // Names are joined with ", " and no leading separator. An empty model list gives "", and a
        // single model gives just its name.
        StringBuilder builder = new StringBuilder();
        for (AdmModel model : models) {
            if (builder.length() > 0) builder.append(", ");
            builder.append(model.name());
        }
        return builder.toString();
    }

    public boolean shouldRefreshList() {
        return refreshList;
    }
}
