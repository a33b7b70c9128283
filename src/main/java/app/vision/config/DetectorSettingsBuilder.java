/*
 * Builder seeded with DetectorSettings' default instance. Each setter takes the child's builder,
 * calls k(), then stores the child builder's e() result, cast to the message type, through the
 * matching static setter and returns this.
 */
package app.vision.config;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.M1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.e1_2;

public final class DetectorSettingsBuilder extends e1_2 implements M1_2 {
  DetectorSettingsBuilder(SettingsMarker marker) {
    super(DetectorSettings.DEFAULT_INSTANCE);
  }

  public final DetectorSettingsBuilder setOptions(DetectorOptionsBuilder options) {
    k();
    DetectorSettings.setOptions((DetectorSettings) z, (DetectorOptions) options.e());
    return this;
  }

  public final DetectorSettingsBuilder setColorRange(ColorRangeBuilder colorRange) {
    k();
    DetectorSettings.setColorRange((DetectorSettings) z, (ColorRange) colorRange.e());
    return this;
  }

}
