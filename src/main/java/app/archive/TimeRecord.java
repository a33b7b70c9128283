/*
 * Keeps a per-device "lsst" timestamp in an "index.dat" file inside that device's archive
 * directory. open must be called first: it resolves the directory, creates the file if absent, and
 * reads "lsst=<n>" from the first line. If that line is missing or unparsable, open writes
 * "lsst=0", and it succeeds only when the resulting value is non-negative. updateLsstToNow
 * overwrites the file with the current time in milliseconds and updates the in-memory value only
 * after the write succeeds.
 */
package app.archive;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeRecord {

    /**
     * Matches text such as "lsst=123" or "lsst = 123" at the start of the line; any trailing text
     * is ignored.
     */
    private static final Pattern lsstPattern = Pattern.compile("lsst\\s*=\\s*(\\d+)");
    private final String deviceId;
    /**
     * Last value read or written; it is 0 until open sets it.
     */
    private long lsst;
    private File indexFile;

    public TimeRecord(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * A negative read, such as from a freshly created empty file, rewrites the file as "lsst=0"
     * and yields 0. It yields -1 only if that write fails.
     */
    private long readOrInitLsst(File indexFile) {
        long ltime = readLsst(indexFile);
        if ( ltime < 0 ) {
            boolean initOk = writeLsst(indexFile, 0);
            if ( !initOk ) {
                ltime = -1;
            } else {
                ltime = 0;
            }
        }
        return ltime;
    }

    /**
     * Looks only at the first line. It returns -1 for an empty or missing line or a pattern
     * mismatch. An IOException, or digits too long for a long, also leaves the result at -1.
     */
    private long readLsst(File indexFile) {
        long ltime = -1;
        try (BufferedReader br = new BufferedReader(new FileReader(indexFile))) {
            String storValue = br.readLine();
            if ( storValue == null || storValue.isEmpty() ) {
                return -1;
            }
            Matcher mr = lsstPattern.matcher(storValue);
            if ( !mr.lookingAt() )
                return -1L;
            String time = mr.group(1);
            if ( time == null || time.isEmpty() )
                return -1L;
            ltime = Long.parseLong(time);
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        }
        return ltime;
    }

    /**
     * Truncates the file and writes the single line "lsst=<time>"; it returns false on
     * IOException.
     */
    private boolean writeLsst(File indexFile, long time) {
        try {
            BufferedWriter bw = new BufferedWriter(new FileWriter(indexFile, false));
            bw.write( String.format("%s=%d", "lsst", time) );
            bw.newLine();
            bw.flush();
            bw.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public long getLsst() {
        return lsst;
    }

    /**
     * Returns the existing file or a newly created one. It returns null if creation reports false
     * or throws.
     */
    public File ensureIndexFile(File workDir) {
        File indexFile = new File(workDir, "index.dat");
        if ( !indexFile.exists() ) {
            try {
                boolean isCreate = indexFile.createNewFile();
                if ( !isCreate ) {
                    Log.e("ARCH_DEV_INFO", String.format("Index file create error. Dir:%s", workDir.getPath()));
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return indexFile;
    }

    /**
     * Returns true only when the directory and index file are available and lsst reads or
     * initialises to a value of 0 or more.
     */
    public boolean open() {
        File workDir = ArchiveHelper.getArchiveDir(deviceId);
        if ( workDir == null)
            return false;
        this.indexFile = ensureIndexFile(workDir);
        if ( this.indexFile == null )
            return false;
        lsst = readOrInitLsst(this.indexFile);
        String m = String.format("init. lsst:%d", lsst);
        Log.d("ARCH_DEV_INFO", m);
        return lsst >= 0;
    }

    /**
     * Requires indexFile to have been set by a successful open. When the time equals the stored
     * value it skips the write, and after a failed write the old value is kept.
     */
    public void updateLsstToNow() {
        long ltime = Calendar.getInstance().getTimeInMillis();
        if ( ltime == this.lsst )
            return;
        boolean isOk = writeLsst(indexFile, ltime);
        if  ( !isOk ) {
            Log.e("ARCH_DEV_INFO", "Can't set lsst");
            return;
        }
        this.lsst = ltime;
        String m = String.format("Set lsst %d for '%s'", ltime, deviceId);
        Log.i("ARCH_DEV_INFO", m);
    }

}
