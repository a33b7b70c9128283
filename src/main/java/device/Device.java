/*
 * Mutable record for a scanned device: address, model and the mtu value are fixed at construction,
 * while name, rssi, favourite and sensor state can change later. favorite and sensorsEnabled start
 * false.
 */
package device;

import app.model.AdmModel;

/**
 * A device found by the scanner: its address, advertised name and model, signal level and the
 * PHY mode it asks for, plus what the user set for it in the list (name, favourite).
 */
public class Device {
    private final String address;
    /**
     * Null is allowed; ScanAdapter then shows the model's display name.
     */
    private String name;
    private final AdmModel model;
    /**
     * Can change after construction through setRssi; ReportBuilder's filter compares it with minus
     * the threshold.
     */
    private int rssi;
    private final int mtu;
    private boolean favorite;
    private boolean sensorsEnabled;

    public Device(String address, String name, AdmModel model, int rssi, int mtu) {
        this.address = address;
        this.name = name;
        this.model = model;
        this.rssi = rssi;
        this.mtu = mtu;
    }

    /**
     * The protocol version byte the app's advertisements carry for the given version.
     */
    public static int protocolVersion(int version) {
        // Keeps only the low eight bits: 0x1234 gives 0x34, and -1 gives 255.
        return version & 0xFF;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AdmModel getModel() {
        return model;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    /** The PHY mode (1..3) the link is opened with. */
    public int getMtu() {
        return mtu;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isSensorsEnabled() {
        return sensorsEnabled;
    }

    public void setSensorsEnabled(boolean sensorsEnabled) {
        this.sensorsEnabled = sensorsEnabled;
    }

    @Override
    public String toString() {
        // Favourite and sensor state are left out of the text.
        return "Device(" + address + ", " + name + ", " + model + ", rssi " + rssi + ")";
    }
}
