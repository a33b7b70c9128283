/*
 * Setters only store inputs; build snapshots them, installs a predicate on the scanner and reports
 * the same snapshot to the consumer. Changes made after build have no effect until build runs
 * again.
 */
package devicelist;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import app.model.AdmModel;
import collection.DeviceSet;
import scanner.DeviceScanner;
import state.ScanState;

/**
 * Builds the scan-list filter from the panel's inputs, hands it to the scanner and reports the
 * applied filter as a ScanState. A device passes when its model is selected, its RSSI is at least
 * minus the threshold, and, with a non-empty favourites set, its address is a favourite.
 */
public class ReportBuilder {
    /** The models the filter panel offers, one check box each (two for ADM31). */
    private static final List<AdmModel> ALL_MODELS = Arrays.asList(AdmModel.ADM30, AdmModel.ADM31,
            AdmModel.ADM31_RECORDER, AdmModel.ADM32, AdmModel.ADM33, AdmModel.ADM34, AdmModel.ADM35,
            AdmModel.ADM37, AdmModel.DFU);

    private final DeviceScanner scanner;
    private final Consumer<ScanState> consumer;
    private List<AdmModel> models = ALL_MODELS;
    /**
     * Threshold in dBm, used negated: the default 120 admits any RSSI from -120 up.
     */
    private int filter = 120;
    private Set<String> favorites = new DeviceSet();

    public ReportBuilder(DeviceScanner scanner, Consumer<ScanState> consumer) {
        this.scanner = scanner;
        this.consumer = consumer;
    }

    public void setDevices(List<AdmModel> models) {
        this.models = models;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    public void setFavorites(Set<String> favorites) {
        this.favorites = favorites;
    }

    public void build() {
        // Copies, so later setter calls or changes to the caller's collections can't alter the
        // installed filter. A null models list throws NullPointerException here.
        final List<AdmModel> shown = new ArrayList<>(models);
        final int rssi = filter;
        final Set<String> favs = new HashSet<>(favorites);
        // With filter 80, a selected model at -85 dBm is dropped and one at -80 passes; an empty
        // favourites set lets every address through.
        scanner.setFilter(device -> shown.contains(device.getModel())
                && device.getRssi() >= -rssi
                && (favs.isEmpty() || favs.contains(device.getAddress())));
        // The second value is true only when every model the panel offers is selected.
        consumer.accept(new ScanState(shown, shown.containsAll(ALL_MODELS), rssi, !favs.isEmpty(), true));
    }
}
