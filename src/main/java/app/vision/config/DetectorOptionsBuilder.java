/*
 * Builder seeded with DetectorOptions' default instance. setRegionList takes a RegionListBuilder,
 * not a RegionList, and stores the result of its e() call cast to RegionList. Both setters call
 * k() first and return this.
 */
package app.vision.config;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.I0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.M1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.e1_2;

public final class DetectorOptionsBuilder extends e1_2 implements M1_2 {
  DetectorOptionsBuilder(DetectorOptionsMarker marker) {
    super(DetectorOptions.DEFAULT_INSTANCE);
  }

  public final DetectorOptionsBuilder setRegionList(RegionListBuilder regionList) {
    k();
    DetectorOptions.setRegionList((DetectorOptions) z, (RegionList) regionList.e());
    return this;
  }

  public final DetectorOptionsBuilder setData(I0_2 value) {
    k();
    DetectorOptions.setData((DetectorOptions) z, value);
    return this;
  }
}
