/*
 * A message class that bundles a DetectorOptions in zze, a ColorRange in zzf and a ResultList in
 * zzg. Its builder sets the first two through static setters that refuse null and OR bit 1 for
 * options or bit 2 for the colour range into zzd; zzg has no setter.
 */
package app.vision.config;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.M1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.j1_2;

public final class DetectorSettings extends j1_2 implements M1_2 {
  int zzd;
  DetectorOptions zze;
  ColorRange zzf;
  private ResultList zzg;

  /**
   * Every field keeps its Java default: zzd 0 and the three references null.
   */
  private DetectorSettings() {
  }

  public static DetectorSettingsBuilder newBuilder() {
    return (DetectorSettingsBuilder) DEFAULT_INSTANCE.f();
  }

  /**
   * getClass() throws on null before zze or zzd change; setColorRange below follows the same
   * order.
   */
  static void setOptions(DetectorSettings settings, DetectorOptions value) {
    value.getClass();
    settings.zze = value;
    settings.zzd |= 1;
  }

  static void setColorRange(DetectorSettings settings, ColorRange value) {
    value.getClass();
    settings.zzf = value;
    settings.zzd |= 2;
  }

  /**
   * Method 5 yields a DetectorSettingsBuilder; other numbers map as in ColorRange.G.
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
          return new DetectorSettingsBuilder(null);
        } else {
          return new DetectorSettings();
        }
      } else {
        Object[] objects = {"", "", "", ""};
        return j1_2.x(DEFAULT_INSTANCE,
            "",
            objects);
      }
    }
    return (byte) 1;
  }
  static final DetectorSettings DEFAULT_INSTANCE;
  static {
    j1_2.A(DetectorSettings.class, DEFAULT_INSTANCE = new DetectorSettings());
  }
}
