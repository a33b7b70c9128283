/*
 * Formats a message by substituting arguments for each %s in order, and does not fail on arguments
 * whose toString throws.
 */
package mlkit.barcode;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class LenientFormatter {
    public static String lenientFormat(String template, Object... args) {
        // Arguments are converted to strings inside the caller's array, so the array passed in is
        // modified.
        for (int i = 0; i < args.length; i++) {
            Object object = args[i];
            if (object == null) {
                object = "null";
            } else {
                try {
                    object = object.toString();
                } catch (Exception e) {
                    // A throwing toString is logged as a warning and replaced by text of the form
                    // "<ClassName@hexHash threw ExceptionClass>".
                    String objectToString = object.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(object));
                    Logger.getLogger("com.google.common.base.Strings").logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString", "Exception during lenientFormat for ".concat(String.valueOf(objectToString)), e);
                    object = "<" + objectToString + " threw " + e.getClass().getName() + ">";
                }
            }
            args[i] = object;
        }
        // Sizes the buffer as the template length plus 16 characters per argument.
        StringBuilder stringBuilder = new StringBuilder(template.length() + (args.length * 16));
        int templateStart = 0;
        int placeholderStart = 0;
        // placeholderStart counts the arguments consumed; the loop stops when arguments run out or
        // no "%s" remains, so "%s and %s" with one argument "x" gives "x and %s".
        while (placeholderStart < args.length) {
            int placeholderStart2 = template.indexOf("%s", templateStart);
            if (placeholderStart2 == -1) {
                break;
            }
            stringBuilder.append(template, templateStart, placeholderStart2);
            stringBuilder.append(args[placeholderStart]);
            placeholderStart++;
            templateStart = placeholderStart2 + 2;
        }
        stringBuilder.append(template, templateStart, template.length());
        // Leftover arguments go in brackets: "a %s" with 1, 2, 3 gives "a 1 [2, 3]".
        if (placeholderStart < args.length) {
            stringBuilder.append(" [");
            stringBuilder.append(args[placeholderStart]);
            placeholderStart++;
            while (placeholderStart < args.length) {
                stringBuilder.append(", ");
                stringBuilder.append(args[placeholderStart]);
                placeholderStart++;
            }
            stringBuilder.append(']');
        }
        return stringBuilder.toString();
    }
}
