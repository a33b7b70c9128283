/*
 * A message class with two strings, two I0_2 fields, four floats and an int, all starting at fixed
 * defaults. ColorRangeBuilder fills in zzf and zzh through the two static setters below, and each
 * setter also ORs its own bit into zzd, so zzd shows which of the two was assigned.
 */
package app.vision.config;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.I0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.M1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.j1_2;

public final class ColorRange extends j1_2 implements M1_2 {
  int zzd;
  private String zze;
  I0_2 zzf;
  private String zzg;
  I0_2 zzh;
  private float zzi;
  private float zzj;
  private float zzk;
  private float zzl;
  private int zzm;

  /**
   * Defaults: zze and zzg empty, zzf and zzh I0_2.z, floats 0.25, 0.25, 0.5 and 0.85, and zzm 1.
   */
  private ColorRange() {
    this.zze = "";
    this.zzf = I0_2.z;
    this.zzg = "";
    this.zzh = I0_2.z;
    this.zzi = 0.25F;
    this.zzj = 0.25F;
    this.zzk = 0.5F;
    this.zzl = 0.85F;
    this.zzm = 1;
  }

  public static ColorRangeBuilder newBuilder() {
    return (ColorRangeBuilder) DEFAULT_INSTANCE.f();
  }

  /**
   * A null value throws NullPointerException from getClass() before zzd or zzf change; otherwise
   * bit 2 goes into zzd and zzf is replaced.
   */
  static void setPrimaryBytes(ColorRange range, I0_2 value) {
    value.getClass();
    range.zzd |= 2;
    range.zzf = value;
  }

  /**
   * Works like setPrimaryBytes but targets zzh and marks bit 8.
   */
  static void setSecondaryBytes(ColorRange range, I0_2 value) {
    value.getClass();
    range.zzd |= 8;
    range.zzh = value;
  }

  /**
   * Switches on method minus one: method 1 gives byte 1, 3 the j1_2.x result over the default, 4 a
   * new ColorRange, 5 a new builder, 6 the default instance, 2 or anything above 6 null.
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
          return new ColorRangeBuilder(null);
        } else {
          return new ColorRange();
        }
      } else {
        Object[] objects = {"", "", "", "", "", "", "", "", "", ""};
        return j1_2.x(DEFAULT_INSTANCE,
            "",
            objects);
      }
    }
    return (byte) 1;
  }
  static final ColorRange DEFAULT_INSTANCE;
  static {
    j1_2.A(ColorRange.class, DEFAULT_INSTANCE = new ColorRange());
  }
}
