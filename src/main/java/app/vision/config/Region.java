/*
 * A message class with two int fields, zzg and zzh, and two o1_2 fields, zze and zzf, that take
 * floats through RegionBuilder. The int setters OR bit 1 for zzg or bit 2 for zzh into zzd; the
 * float adders set no bit.
 */
package app.vision.config;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.M1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.j1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o1_2;

public final class Region extends j1_2 implements M1_2 {
  int zzd;
  int zzg;
  int zzh;
  private int zzi;
  private int zzj;
  o1_2 zze;
  o1_2 zzf;

  /**
   * Each o1_2 field gets its own j1_2.o() result.
   */
  private Region() {
    this.zze = j1_2.o();
    this.zzf = j1_2.o();
  }

  public static RegionBuilder newBuilder() {
    return (RegionBuilder) DEFAULT_INSTANCE.f();
  }

  static void setSecondNumber(Region region, int value) {
    region.zzd |= 2;
    region.zzh = value;
  }

  /**
   * When values.a() is false, zze is first replaced by j1_2.r(values), and only then is the float
   * passed to G on whatever zze now holds, so the check must come before the add on every call.
   */
  static void addFirstValue(Region region, float value) {
    o1_2 values = region.zze;
    if (!values.a()) {
      region.zze = j1_2.r(values);
    }
    region.zze.G(value);
  }

  /**
   * Same replace-then-add steps as addFirstValue, applied to zzf.
   */
  static void addSecondValue(Region region, float value) {
    o1_2 values = region.zzf;
    if (!values.a()) {
      region.zzf = j1_2.r(values);
    }
    region.zzf.G(value);
  }

  static void setFirstNumber(Region region, int value) {
    region.zzd |= 1;
    region.zzg = value;
  }

  /**
   * Method 5 yields a RegionBuilder; otherwise as in ColorRange.G.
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
          return new RegionBuilder(null);
        } else {
          return new Region();
        }
      } else {
        Object[] objects = {"", "", "", "", "", "", ""};
        return j1_2.x(DEFAULT_INSTANCE,
            "",
            objects);
      }
    }
    return (byte) 1;
  }
  static final Region DEFAULT_INSTANCE;
  static {
    j1_2.A(Region.class, DEFAULT_INSTANCE = new Region());
  }
}
