/*
 * A message class with an I0_2 field, an int, a float, a boolean and a J2_2 field. It declares no
 * setters, and its builder adds none, so the constructor defaults are what this code sets.
 */
package app.vision.config;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.I0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.J2_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.M1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.j1_2;

public final class DetectorConfig extends j1_2 implements M1_2 {
  private int zzd;
  private I0_2 zze;
  private int zzg;
  private float zzh;
  private boolean zzi;
  private J2_2 zzf;

  /**
   * Defaults: zze I0_2.z, zzg 1, zzh 0.75, zzi true; zzd stays 0 and zzf null.
   */
  private DetectorConfig() {
    this.zze = I0_2.z;
    this.zzg = 1;
    this.zzh = 0.75F;
    this.zzi = true;
  }

  /**
   * Dispatches like ColorRange.G, except that method 5 yields a new DetectorConfigBuilder.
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
          return new DetectorConfigBuilder(null);
        } else {
          return new DetectorConfig();
        }
      } else {
        Object[] objects = {"", "", "", "", "", ""};
        return j1_2.x(DEFAULT_INSTANCE,
            "",
            objects);
      }
    }
    return (byte) 1;
  }
  static final DetectorConfig DEFAULT_INSTANCE;
  static {
    j1_2.A(DetectorConfig.class, DEFAULT_INSTANCE = new DetectorConfig());
  }
}
