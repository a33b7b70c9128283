/*
 * Creates the sign-in client: the factory method leaves options unused and builds V3.a_2 from the
 * context, looper, settings, both callbacks, true and V3.a_2.l0(clientSettings).
 */
package auth.signin;

import android.content.Context;
import android.os.Looper;

/**
 * A {@link x3.a_2.a_3} which creates the sign-in client.
 */
final class SignInClientBuilder extends x3.a_2.a_3 {
  @Override
  public final x3.a_2.f_2 a(
      Context context,
      Looper looper,
      z3.d_2 clientSettings,
      Object options,
      x3.f_2.a_2 callbacks,
      x3.f_2.b_2 connectionFailedListener) {
    return new V3.a_2(
        context,
        looper,
        true,
        clientSettings,
        V3.a_2.l0(clientSettings),
        callbacks,
        connectionFailedListener);
  }
}
