/*
 * A message class with two q1_2 fields, zzd and zze, each started from its own j1_2.u() call, with
 * no setters. The array that G hands to j1_2.x names ResultValue.class twice.
 */
package app.vision.config;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.M1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.j1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.q1_2;

public final class ResultList extends j1_2 implements M1_2 {
  private q1_2 zzd;
  private q1_2 zze;

  private ResultList() {
    this.zzd = j1_2.u();
    this.zze = j1_2.u();
  }

  /**
   * Method 5 yields a ResultListBuilder; the other request numbers behave as in ColorRange.G.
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
          return new ResultListBuilder(null);
        } else {
          return new ResultList();
        }
      } else {
        Object[] objects = {"", ResultValue.class, "", ResultValue.class};
        return j1_2.x(DEFAULT_INSTANCE, "", objects);
      }
    }
    return (byte) 1;
  }
  static final ResultList DEFAULT_INSTANCE;
  static {
    j1_2.A(ResultList.class, DEFAULT_INSTANCE = new ResultList());
  }
}
