package app.util2;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log. Every line goes to logcat; while logging is on (app settings) each line is also
 * written as a row "time;message" to a CSV file under the app's "/logs" directory.
 */
public final class Logger2 {
    private static final String TAG = "ADM_LOG";
    private static File file;
    private static Writer writer;

    private Logger2() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
        write(message);
    }

    /** Writes the line to the CSV file while logging is on. */
    static void write(String message) {
        synchronized (Logger2.class) {
            if (writer == null) return;
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            try {
                writer.write(time + ";\"" + message.replace("\"", "\"\"") + "\"\n");
                writer.flush();
            } catch (IOException e) {
                Log.e(TAG, "Log write failed: " + e);
            }
        }
    }

    /** Opens a new CSV file; false when storage or the file is not available. */
    public static synchronized Boolean startLogging() {
        if (writer != null) return true;
        if (!FileUtils.isExternalStorageMounted()) return false;
        File dir = FileUtils.getAppDir("/logs");
        if (dir == null) return false;
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File csv = new File(dir, "log_" + name + ".csv");
        try {
            writer = new FileWriter(csv);
            writer.write("time;message\n");
            file = csv;
            return true;
        } catch (IOException e) {
            Log.e(TAG, "Can't start logging: " + e);
            writer = null;
            return false;
        }
    }

    /** Closes the CSV file and returns it (made visible to the media scanner), or null if none. */
    public static synchronized File stopLogging(Context context) {
        if (writer == null) return null;
        File result = file;
        try {
            writer.close();
        } catch (IOException e) {
            Log.e(TAG, "Log close failed: " + e);
        }
        writer = null;
        file = null;
        MediaScannerConnection.scanFile(context, new String[]{result.getPath()}, new String[]{"text/csv"}, null);
        return result;
    }
}
