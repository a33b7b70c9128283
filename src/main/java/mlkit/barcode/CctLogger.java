/*
 * Prepares CCT transports for ML Kit logging. It initializes the shared TransportRuntime and gets
 * a factory for the CCT destination. It wraps the proto provider, and the JSON provider when
 * supported, in Lazy so each transport is fetched on first use.
 */
package mlkit.barcode;

import android.content.Context;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.TransportFactory;
import com.google.android.datatransport.cct.CCTDestination;
import com.google.android.datatransport.runtime.TransportRuntime;
import com.google.firebase.components.Lazy;
import com.google.firebase.inject.Provider;

public final class CctLogger implements PollCommand {
    private final MlKitLoggingOptions options;
    private Provider jsonTransport;
    private final Provider protoTransport;

    public CctLogger(Context context, MlKitLoggingOptions options) {
        this.options = options;
        CCTDestination destination = CCTDestination.INSTANCE;
        TransportRuntime.initialize(context);
        TransportFactory factory = TransportRuntime.getInstance().newFactory(destination);
        // Without JSON support jsonTransport stays null, so readers must check for it.
        if (destination.getSupportedEncodings().contains(Encoding.of("json"))) {
            this.jsonTransport = new Lazy(new JsonTransportProvider(factory));
        }
        this.protoTransport = new Lazy(new ProtoTransportProvider(factory));
    }
}
