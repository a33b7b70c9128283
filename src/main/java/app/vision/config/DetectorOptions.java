/*
 * A message class of mixed fields whose builder sets two of them: zzf, an I0_2 value, and zzj, a
 * nested RegionList. Each static setter rejects null through getClass() and ORs a distinct bit
 * into zzd, 2 for zzf and 0x20 for zzj, so zzd shows which were assigned.
 */
package app.vision.config;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.I0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.J2_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.M1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.j1_2;

public final class DetectorOptions extends j1_2 implements M1_2 {
  int zzd;
  private String zze;
  I0_2 zzf;
  private int zzg;
  private float zzh;
  private float zzi;
  private int zzk;
  private int zzm;
  private int zzn;
  private int zzo;
  RegionList zzj;
  private J2_2 zzl;

  /**
   * Defaults: zze empty, zzf I0_2.z, zzg 10, zzh 0.5, zzi 0.05, zzk 1, zzm 320, zzn 4, zzo 2; zzj
   * and zzl start null.
   */
  private DetectorOptions() {
    this.zze = "";
    this.zzf = I0_2.z;
    this.zzg = 10;
    this.zzh = 0.5F;
    this.zzi = 0.05F;
    this.zzk = 1;
    this.zzm = 320;
    this.zzn = 4;
    this.zzo = 2;
  }

  public static DetectorOptionsBuilder newBuilder() {
    return (DetectorOptionsBuilder) DEFAULT_INSTANCE.f();
  }

  /**
   * Null throws before anything changes; a second call replaces zzj, and bit 0x20 (decimal 32)
   * stays set.
   */
  static void setRegionList(DetectorOptions options, RegionList value) {
    value.getClass();
    options.zzj = value;
    options.zzd |= 0x20;
  }

  /**
   * Same null check; sets bit 2 of zzd and replaces zzf.
   */
  static void setData(DetectorOptions options, I0_2 value) {
    value.getClass();
    options.zzd |= 2;
    options.zzf = value;
  }

  /**
   * Dispatches like ColorRange.G; method 5 yields a new DetectorOptionsBuilder.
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
          return new DetectorOptionsBuilder(null);
        } else {
          return new DetectorOptions();
        }
      } else {
        Object[] objects = {"", "", "", "", "", "", "", "", "", "", "", ""};
        return j1_2.x(DEFAULT_INSTANCE,
            "",
            objects);
      }
    }
    return (byte) 1;
  }
  static final DetectorOptions DEFAULT_INSTANCE;
  static {
    j1_2.A(DetectorOptions.class, DEFAULT_INSTANCE = new DetectorOptions());
  }
}
