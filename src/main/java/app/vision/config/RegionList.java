/*
 * A message class holding one q1_2 field, zzd, into which RegionListBuilder adds Region entries.
 * The array that G gives j1_2.x names Region.class.
 */
package app.vision.config;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.M1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.j1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.q1_2;

public final class RegionList extends j1_2 implements M1_2 {
  q1_2 zzd;

  private RegionList() {
    this.zzd = j1_2.u();
  }

  public static RegionListBuilder newBuilder() {
    return (RegionListBuilder) DEFAULT_INSTANCE.f();
  }

  /**
   * A null region throws from getClass() before zzd is touched. If regions.a() is false, zzd is
   * first replaced by j1_2.v(regions), then the region is passed to add with no duplicate check.
   */
  static void addRegion(RegionList list, Region region) {
    region.getClass();
    q1_2 regions = list.zzd;
    if (!regions.a()) {
      list.zzd = j1_2.v(regions);
    }
    list.zzd.add(region);
  }

  /**
   * Method 5 yields a RegionListBuilder; other numbers behave as in ColorRange.G.
   */
  @Override
  protected final Object G(int method, Object arg, Object extra) {
    int action = method - 1;
    if (action != 0) {
      if (action != 2) {
        if (action != 3) {
          if (action != 4) {
            return action != 5 ? null : DEFAULT_INSTANCE;
          }
          return new RegionListBuilder(null);
        } else {
          return new RegionList();
        }
      } else {
        Object[] objects = {"", Region.class};
        return j1_2.x(DEFAULT_INSTANCE, "", objects);
      }
    }
    return (byte) 1;
  }
  static final RegionList DEFAULT_INSTANCE;
  static {
    j1_2.A(RegionList.class, DEFAULT_INSTANCE = new RegionList());
  }
}
