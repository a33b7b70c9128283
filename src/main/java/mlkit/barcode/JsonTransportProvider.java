/*
 * Supplies a JSON-encoded byte[] transport named "FIREBASE_ML_SDK" from the given factory;
 * CctLogger wraps it in Lazy and creates it only when the CCT destination supports JSON.
 */
package mlkit.barcode;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.TransportFactory;
import com.google.firebase.inject.Provider;

public final class JsonTransportProvider implements Provider {
    public final TransportFactory transportFactory;

    public JsonTransportProvider(TransportFactory transportFactory) {
        this.transportFactory = transportFactory;
    }

    @Override
    public final Object get() {
        Encoding encoding = Encoding.of("json");
        JsonByteTransformer transformer = new JsonByteTransformer();
        return this.transportFactory.getTransport("FIREBASE_ML_SDK", byte[].class, encoding, transformer);
    }
}
