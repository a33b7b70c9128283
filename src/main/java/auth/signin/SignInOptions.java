/*
 * Immutable set of nine sign-in settings: four boolean flags, three strings and two nullable Long
 * values. equals and hashCode treat an instance as one value over all nine fields. Instances come
 * only from the package-private constructor, and DEFAULT is the shared instance with every option
 * off.
 */
package auth.signin;

import z3.o_2;

/** Options of the sign-in API. */
public final class SignInOptions implements x3.a_2.d_2 {
  /**
   * All four flags are false and every string and Long is null.
   */
  public static final SignInOptions DEFAULT =
      new SignInOptions(false, false, null, false, null, null, false, null, null);

  private final boolean enableIdToken;
  private final boolean requestServerAuthCode;
  private final String accountName;
  private final boolean forceCodeRefresh;
  private final boolean requireHostedDomain;
  private final String hostedDomain;
  private final String serverClientId;
  private final Long connectionTimeoutMillis;
  private final Long cacheMaxAgeMillis;

  /**
   * Argument order differs from field order: hostedDomain and serverClientId are fifth and sixth
   * and requireHostedDomain is seventh, so positional calls must follow this list.
   */
  SignInOptions(
      boolean enableIdToken,
      boolean requestServerAuthCode,
      String accountName,
      boolean forceCodeRefresh,
      String hostedDomain,
      String serverClientId,
      boolean requireHostedDomain,
      Long connectionTimeoutMillis,
      Long cacheMaxAgeMillis) {
    this.enableIdToken = enableIdToken;
    this.requestServerAuthCode = requestServerAuthCode;
    this.accountName = accountName;
    this.forceCodeRefresh = forceCodeRefresh;
    this.hostedDomain = hostedDomain;
    this.serverClientId = serverClientId;
    this.requireHostedDomain = requireHostedDomain;
    this.connectionTimeoutMillis = connectionTimeoutMillis;
    this.cacheMaxAgeMillis = cacheMaxAgeMillis;
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof SignInOptions)) {
      return false;
    }
    SignInOptions other = (SignInOptions) o;
    // Booleans compare with ==, while the five reference fields, any of which may be null, go to
    // o_2.a instead of being dereferenced here.
    return enableIdToken == other.enableIdToken
        && requestServerAuthCode == other.requestServerAuthCode
        && o_2.a(accountName, other.accountName)
        && forceCodeRefresh == other.forceCodeRefresh
        && requireHostedDomain == other.requireHostedDomain
        && o_2.a(hostedDomain, other.hostedDomain)
        && o_2.a(serverClientId, other.serverClientId)
        && o_2.a(connectionTimeoutMillis, other.connectionTimeoutMillis)
        && o_2.a(cacheMaxAgeMillis, other.cacheMaxAgeMillis);
  }

  @Override
  public final int hashCode() {
    // Passes the same nine fields that equals checks, boxed into one array for o_2.b.
    return o_2.b(
        new Object[] {
          enableIdToken,
          requestServerAuthCode,
          accountName,
          forceCodeRefresh,
          requireHostedDomain,
          hostedDomain,
          serverClientId,
          connectionTimeoutMillis,
          cacheMaxAgeMillis
        });
  }
}
