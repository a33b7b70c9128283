/*
 * A message class with an int zzd, set to 0 in the constructor, and an Object zze. The array that
 * G passes to j1_2.x names the Empty, EmptyConfig and DetectorConfig classes.
 */
package app.vision.config;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.M1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.j1_2;

public final class ResultValue extends j1_2 implements M1_2 {
  private int zzd;
  private Object zze;

  private ResultValue() {
    this.zzd = 0;
  }

  /**
   * Method 5 yields a ResultValueBuilder; the rest follows ColorRange.G.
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
          return new ResultValueBuilder(null);
        } else {
          return new ResultValue();
        }
      } else {
        Object[] objects = {"", "", Empty.class, EmptyConfig.class, DetectorConfig.class};
        return j1_2.x(DEFAULT_INSTANCE, "", objects);
      }
    }
    return (byte) 1;
  }
  static final ResultValue DEFAULT_INSTANCE;
  static {
    j1_2.A(ResultValue.class, DEFAULT_INSTANCE = new ResultValue());
  }
}
