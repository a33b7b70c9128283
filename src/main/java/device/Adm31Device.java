/*
 * Adds one mutable archive slot to Device; it stays null until setArchive is called, and
 * everything else comes from Device.
 */
package device;

import app.archive.TimeRecord;
import app.model.AdmModel;

/**
 * A recording device (ADM31 recorder, ADM35): a scanned device with the archive kept for it.
 */
public class Adm31Device extends Device {
    private TimeRecord archive;

    public Adm31Device(String address, String name, AdmModel model, int rssi, int mtu) {
        super(address, name, model, rssi, mtu);
    }

    public TimeRecord getArchive() {
        return archive;
    }

    public void setArchive(TimeRecord archive) {
        this.archive = archive;
    }
}
