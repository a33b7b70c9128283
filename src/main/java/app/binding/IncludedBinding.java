/*
 * Wraps a view that is itself a Toolbar, returning it both from getRoot and as the toolbar field,
 * with no child lookup.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

/**
 * Binds the included toolbar layout, whose root is the toolbar itself.
 */
public final class IncludedBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final Toolbar toolbar;

  private IncludedBinding(@NonNull Toolbar rootView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludedBinding bind(@NonNull View rootView) {
    // The explicit check names the parameter in the exception; any non-Toolbar view then fails the
    // cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    Toolbar toolbar = (Toolbar) rootView;
    return new IncludedBinding(toolbar, toolbar);
  }
}
