/*
 * Builder seeded with Region's default instance. Each method calls k(), then the matching static
 * Region method on z, and returns this. For example,
 * addFirstValue(1f).addFirstValue(2f).setFirstNumber(3) hands two floats to zze and sets bit 1.
 */
package app.vision.config;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.M1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.e1_2;

public final class RegionBuilder extends e1_2 implements M1_2 {
  RegionBuilder(RegionMarker marker) {
    super(Region.DEFAULT_INSTANCE);
  }

  public final RegionBuilder addFirstValue(float value) {
    k();
    Region.addFirstValue((Region) z, value);
    return this;
  }

  public final RegionBuilder addSecondValue(float value) {
    k();
    Region.addSecondValue((Region) z, value);
    return this;
  }

  public final RegionBuilder setFirstNumber(int value) {
    k();
    Region.setFirstNumber((Region) z, value);
    return this;
  }

  public final RegionBuilder setSecondNumber(int value) {
    k();
    Region.setSecondNumber((Region) z, value);
    return this;
  }

}
