/*
 * In-memory registry of opened TimeRecord indexes, keyed by colon-free device id. loadArchives
 * scans the "/devices" folder and opens a TimeRecord for each entry whose name starts with 12 hex
 * digits, skipping any that fail to open. getArchive only looks up an entry, while addArchive
 * opens a new record and stores it. The map is not synchronized.
 */
package app.archive;

import android.util.Log;

import app.util2.FileUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArchiveRegistryImpl implements ArchiveRegistry {

    /**
     * Raw map from colon-free device id (String) to TimeRecord.
     */
    private final Map archives = new HashMap();

    /**
     * "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF", matching the directory names that
     * ArchiveHelper.getArchiveDir builds.
     */
    private String normalizeDeviceId(String device_id) {
        return device_id.replace(":", "");
    }

    @Override
    public void loadArchives() {
        if(!FileUtils.isExternalStorageMounted()) {
            Log.e("ARCH_MONITOR", "External storage is not writable");
            return;
        }
        File deviceDirs = FileUtils.getAppDir("/devices");
        if ( deviceDirs == null ) {
            Log.e("ARCH_MONITOR", "Can't create device directory");
            return;
        }
        // device directories are named by a 12-digit hex address
        File[] devices = deviceDirs.listFiles(new FilenameFilter() {
            private final Pattern pattern = Pattern.compile("[0-9a-fA-F]{12}");
            @Override
            public boolean accept(File dir, String name) {
                Matcher mr = pattern.matcher(name);
                // lookingAt only requires the first 12 characters to be hex digits, so longer
                // names that start that way also pass.
                return dir.isDirectory() && mr.lookingAt();
            }
        });
        if ( devices == null )
            return;
        for(File deviceMdir:devices) {
            String deviceName = deviceMdir.getName();
            TimeRecord index = new TimeRecord(deviceName);
            boolean res = index.open();
            if ( !res )
                continue;
            // Keyed by the directory name as it is, which is already colon-free.
            archives.put(deviceName, index);
        }
    }

    @Override
    public TimeRecord getArchive(String device_id) {
        device_id = normalizeDeviceId(device_id);
        // Unknown ids return null, and callers such as DataSyncProcessor then fall back to
        // addArchive.
        if ( !archives.containsKey(device_id) )
            return null;
        return (TimeRecord) archives.get(device_id);
    }

    @Override
    public TimeRecord addArchive(String device_id) {
        device_id = normalizeDeviceId(device_id);
        TimeRecord tlog = new TimeRecord(device_id);
        boolean opened = tlog.open();
        if ( !opened ) {
            Log.e("ARCH_MONITOR", String.format("Can't add archive for '%s'", device_id));
            return null;
        }
        // Replaces any earlier record stored for the same id.
        archives.put(device_id, tlog);
        return tlog;
    }
}
