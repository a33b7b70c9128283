package app.util2;

import android.util.Log;

/**
 * Logs a line under the caller's class name (or under the given text) and hands it to
 * {@link Logger2}, so it also reaches the CSV log while logging is on.
 */
public final class Logger {
    private Logger() {
    }

    public static void log(Object tag, String message) {
        String name = tagOf(tag);
        Log.d(name, message);
        Logger2.write(name + " " + message);
    }

    public static void log(String message) {
        Logger2.log(message);
    }

    public static void info(Object tag, String message) {
        String name = tagOf(tag);
        Log.i(name, message);
        Logger2.write(name + " " + message);
    }

    private static String tagOf(Object tag) {
        if (tag instanceof String) return (String) tag;
        String name = tag.getClass().getSimpleName();
        return name.isEmpty() ? tag.getClass().getName() : name;
    }
}
