/*
 * Builder seeded with RegionList's default instance. addRegion calls k(), passes on the Region
 * from the given builder's e(), and returns this.
 */
package app.vision.config;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.M1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.e1_2;

public final class RegionListBuilder extends e1_2 implements M1_2 {
  RegionListBuilder(RegionListMarker marker) {
    super(RegionList.DEFAULT_INSTANCE);
  }

  public final RegionListBuilder addRegion(RegionBuilder region) {
    k();
    RegionList.addRegion((RegionList) z, (Region) region.e());
    return this;
  }
}
