/*
 * Builder seeded with DetectorConfig's default instance; it declares no setters of its own.
 */
package app.vision.config;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.M1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.e1_2;

public final class DetectorConfigBuilder extends e1_2 implements M1_2 {
  DetectorConfigBuilder(DetectorConfigMarker marker) {
    super(DetectorConfig.DEFAULT_INSTANCE);
  }

}
