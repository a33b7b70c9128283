/*
 * Client creation never returns a client: the factory method passes options to b_2.a, reads
 * V3.a_2.M, then runs throw null, which raises a NullPointerException.
 */
package auth.signin;

import android.content.Context;
import android.os.Looper;

/**
 * A {@link x3.a_2.a_3} whose client creation always fails.
 */
final class UnsupportedClientBuilder extends x3.a_2.a_3 {
  @Override
  public final x3.a_2.f_2 a(
      final Context context,
      final Looper looper,
      final z3.d_2 clientSettings,
      final Object options,
      final x3.f_2.a_2 callbacks,
      final x3.f_2.b_2 connectionFailedListener) {
    android.support.v4.media.session.b_2.a(options);
    int value = V3.a_2.M;
    throw null;
  }
}
