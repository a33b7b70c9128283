/*
 * Static helpers that locate per-device archive directories under the app's "/devices" folder and
 * index archive files by the number at the start of their names. listDeviceNames and getArchiveDir
 * both return null when external storage is not mounted. getArchiveDir strips colons from the
 * device id, which gives the same colon-free form that ArchiveRegistryImpl uses as its keys.
 */
package app.archive;

import android.util.Log;

import app.util2.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ArchiveHelper {

    /**
     * Captures a run of digits; parseLeadingNumber uses lookingAt, so the run only counts when it
     * begins the file name.
     */
    private static final Pattern leadingDigits = Pattern.compile("(\\d+)");

    /**
     * Puts every file whose name starts with a positive number into the map under that number as a
     * Long, so the TreeMap iterates files in ascending order. A later file with the same number
     * replaces the earlier entry. files must not be null, because it is iterated directly.
     */
    public static void indexFiles(File[] files, TreeMap filesByTime) {
        for (File f : files) {
            long rtime = parseLeadingNumber(f);
            if (rtime > 0) {
                filesByTime.put(rtime, f);
            }
        }
    }

    /**
     * Returns the names of device subfolders that contain a non-empty "archive" directory. It
     * returns null when storage is unmounted, the devices folder is unavailable, or that folder is
     * empty. It returns an empty array when entries exist but none qualify.
     */
    public static String[] listDeviceNames() {
        if(!FileUtils.isExternalStorageMounted()) {
            Log.d("ARCH_HELPER", "External storage is not writable");
            return null;
        }
        File dirDevices = FileUtils.getAppDir("/devices");
        if ( dirDevices == null )
            return null;
        File[] fileDevices = dirDevices.listFiles();
        if ( fileDevices == null || fileDevices.length == 0 )
            return null;
        ArrayList<String> devices = new ArrayList<>();
        for ( File f:fileDevices ) {
            if ( !f.isDirectory() )
                continue;
            // The filter accepts only the exact name "archive", so at most one entry comes back.
            File[] fileArch = f.listFiles((dir, name) -> name.equals("archive"));
            if ( fileArch != null && fileArch.length != 0 ) {
                File arch = fileArch[0];
                File[] archFiles = arch.listFiles();
                if ( !arch.isDirectory() || archFiles == null || archFiles.length == 0 )
                    continue;
                devices.add(f.getName());
            }
        }
        return devices.toArray(new String[0]);
    }

    /**
     * For example, "1234_f.dat" gives 1234 and "index.dat" gives 0. A digit run too long for a
     * long makes Long.parseLong throw NumberFormatException.
     */
    private static long parseLeadingNumber(File f) {
        String fname = f.getName();
        Matcher mr = leadingDigits.matcher(fname);
        if ( !mr.lookingAt() )
            return 0L;
        String numStr = mr.group(1);
        if ( numStr == null || numStr.isEmpty() )
            return 0L;
        return Long.parseLong(numStr);
    }

    public static File getArchiveDir(String device) {
        if(!FileUtils.isExternalStorageMounted()) {
            Log.d("ARCH_HELPER", "External storage is not writable");
            return null;
        }
        // Builds the relative path "/devices/<id>/archive" with colons removed from the id. For
        // example, "AA:BB:CC:DD:EE:FF" becomes "/devices/AABBCCDDEEFF/archive". device must not be
        // null.
        File dirDev = FileUtils.getAppDir(String.format("%s/%s/%s",
                "/devices", device.replace(":", ""), "archive"));
        if (dirDev == null) {
            Log.e("ARCH_HELPER", "Can't get or create device directory");
            return null;
        }
        return dirDev;
    }

}
