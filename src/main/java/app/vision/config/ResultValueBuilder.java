/*
 * Builder seeded with ResultValue's default instance; it declares no methods of its own.
 */
package app.vision.config;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.M1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.e1_2;

public final class ResultValueBuilder extends e1_2 implements M1_2 {
  ResultValueBuilder(ResultValueMarker marker) {
    super(ResultValue.DEFAULT_INSTANCE);
  }
}
