/*
 * Builder seeded with ColorRange's default instance. Each setter calls k() first, then hands the
 * current message z to the matching static ColorRange setter, and returns this so calls chain.
 */
package app.vision.config;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.I0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.M1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.e1_2;

public final class ColorRangeBuilder extends e1_2 implements M1_2 {
  ColorRangeBuilder(ColorRangeMarker marker) {
    super(ColorRange.DEFAULT_INSTANCE);
  }

  public final ColorRangeBuilder setSecondaryBytes(I0_2 value) {
    k();
    ColorRange.setSecondaryBytes((ColorRange) z, value);
    return this;
  }

  public final ColorRangeBuilder setPrimaryBytes(I0_2 value) {
    k();
    ColorRange.setPrimaryBytes((ColorRange) z, value);
    return this;
  }
}
