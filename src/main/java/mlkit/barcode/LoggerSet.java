/*
 * Collects the loggers for one options object; a CctLogger is added only when Firelog is enabled,
 * and otherwise the list stays empty.
 */
package mlkit.barcode;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class LoggerSet implements PollCommand {
    final List loggers = new ArrayList();

    public LoggerSet(Context context, MlKitLoggingOptions options) {
        if (options.isEnableFirelog()) {
            loggers.add(new CctLogger(context, options));
        }
    }
}
