/*
 * Holds a firmware file's name and, optionally, the Uri and open InputStream it is read from.
 */
package device.update;

import android.net.Uri;

import java.io.InputStream;

public class FirmwareFileInfo {
    private String name;
    private InputStream stream;
    private Uri uri;

    /**
     * Name-only constructor, so getUri and getStream then return null.
     */
    public FirmwareFileInfo(String name) {
        this.name = name;
    }

    public FirmwareFileInfo(String name, Uri uri, InputStream stream) {
        this.name = name;
        this.uri = uri;
        this.stream = stream;
    }

    public String getName() {
        return this.name;
    }

    /** The name is the file's path where the firmware comes from a file. */
    public String getPath() {
        return this.name;
    }

    public InputStream getStream() {
        return this.stream;
    }

    public Uri getUri() {
        return this.uri;
    }
}
