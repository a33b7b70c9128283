/*
 * Binds a screen with a DrawerLayout root: the root also serves as drawerLayout, and bind looks up
 * a fragment container, a progress bar and a toolbar view by ID. The toolbar view is passed to
 * IncludedBinding.bind, and the resulting binding is stored instead of the view itself. inflate,
 * with or without a parent, produces the tree from a fixed layout resource and hands it to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.binding.IncludedBinding;

public final class MainDrawerBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FragmentContainerView contentContainer;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * A nested binding for the included toolbar layout, built from the view found under the toolbar
   * ID.
   */
  @NonNull
  public final IncludedBinding toolbar;

  private MainDrawerBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout,
      @NonNull FragmentContainerView contentContainer, @NonNull ProgressBar progressBar,
      @NonNull IncludedBinding toolbar) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.contentContainer = contentContainer;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131492895, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainDrawerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      // The root is cast, not looked up, so drawerLayout and getRoot return the same object. A
      // root that is not a DrawerLayout throws ClassCastException before any child is searched.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = 2131296843;
      FragmentContainerView contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = 2131296909;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = 2131297155;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Runs only after the toolbar view is known to exist. Any exception from
      // IncludedBinding.bind is not caught here and leaves this bind as well.
      IncludedBinding toolbarBinding = IncludedBinding.bind(toolbar);

      return new MainDrawerBinding((DrawerLayout) rootView, drawerLayout, contentContainer,
          progressBar, toolbarBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
