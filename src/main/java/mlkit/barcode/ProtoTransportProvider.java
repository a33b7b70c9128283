/*
 * Supplies a proto-encoded byte[] transport named "FIREBASE_ML_SDK"; CctLogger always creates this
 * provider, wrapped in Lazy, whereas the JSON one depends on destination support.
 */
package mlkit.barcode;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.TransportFactory;
import com.google.firebase.inject.Provider;

public final class ProtoTransportProvider implements Provider {
    public final TransportFactory transportFactory;

    public ProtoTransportProvider(TransportFactory transportFactory) {
        this.transportFactory = transportFactory;
    }

    @Override
    public final Object get() {
        Encoding encoding = Encoding.of("proto");
        ProtoByteTransformer transformer = new ProtoByteTransformer();
        return this.transportFactory.getTransport("FIREBASE_ML_SDK", byte[].class, encoding, transformer);
    }
}
