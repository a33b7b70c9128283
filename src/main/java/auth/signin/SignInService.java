package auth.signin;

/**
 * Client of the sign-in API.
 */
public interface SignInService extends x3.a_2.f_2 {
  /**
   * Frees the client; pairs with setListener.
   */
  void release();

  void setListener(V3.f_2 listener);
}
