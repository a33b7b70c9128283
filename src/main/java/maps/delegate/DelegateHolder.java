package maps.delegate;

import common.Checks;

import maps.remote.RemoteDelegate;

/**
 * Process-wide holder; the first non-null delegate set wins and is never replaced.
 */
public abstract class DelegateHolder {
  private static RemoteDelegate delegate;

  /** Sets the delegate once; later calls are ignored. */
  public static void setDelegate(RemoteDelegate newDelegate) {
    // If this holder is already set up then we can stop.
    if (delegate != null) {
      return;
    }

    // Only reached when no delegate is set yet, so a null argument fails here rather than being
    // stored.
    Checks.checkNotNullWithMessage(newDelegate, "delegate must not be null");
    DelegateHolder.delegate = newDelegate;
  }
}
