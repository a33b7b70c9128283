/*
 * Binds a layout with a ConstraintLayout root to its buttons, a card, a guideline, a TabLayout and
 * a ViewPager2. inflate creates the layout, optionally adds it to a parent, then passes it to
 * bind, which resolves each child by id in a fixed order and builds the binding only when all are
 * found. container is not looked up: it is the root itself, so it and getRoot always name the same
 * view. A missing child makes bind throw with the resource name of the first id that failed.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;

public final class PagerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton button1;

  @NonNull
  public final MaterialButton button2;

  @NonNull
  public final MaterialButton button3;

  @NonNull
  public final MaterialButton button4;

  @NonNull
  public final MaterialButton button5;

  /**
   * Always the root view, filled by a cast in bind rather than an id lookup, so it can never be
   * reported missing.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final MaterialCardView cardView;

  /**
   * A layout-only helper with no drawing of its own, but bind still treats it as required.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  private PagerBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton button1,
      @NonNull MaterialButton button2, @NonNull MaterialButton button3,
      @NonNull MaterialButton button4, @NonNull MaterialButton button5,
      @NonNull ConstraintLayout container, @NonNull MaterialCardView cardView,
      @NonNull Guideline guideline, @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.button1 = button1;
    this.button2 = button2;
    this.button3 = button3;
    this.button4 = button4;
    this.button5 = button5;
    this.container = container;
    this.cardView = cardView;
    this.guideline = guideline;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so the call returns this layout's root; when attachToParent is true it
    // is appended to parent below, which must then be non-null.
    View root = inflater.inflate(2131492960, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding follows attaching, so a missing child throws after the root may already be in
    // parent.
    return bind(root);
  }

  @NonNull
  public static PagerBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id set for the error message.
    int id;
    missingId: {
      // Lookups run in this order; when several views are absent, the earliest one here is
      // reported.
      id = 2131296438;
      MaterialButton button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = 2131296439;
      MaterialButton button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = 2131296441;
      MaterialButton button3 = ViewBindings.findChildViewById(rootView, id);
      if (button3 == null) {
        break missingId;
      }

      id = 2131296442;
      MaterialButton button4 = ViewBindings.findChildViewById(rootView, id);
      if (button4 == null) {
        break missingId;
      }

      id = 2131296445;
      MaterialButton button5 = ViewBindings.findChildViewById(rootView, id);
      if (button5 == null) {
        break missingId;
      }

      // This step cannot break out and leaves id unchanged; a root that is not a ConstraintLayout
      // throws ClassCastException here, before the card, guideline, tab and pager lookups.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = 2131296528;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = 2131296661;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = 2131297150;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = 2131297356;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast again for rootView, the same object already held in container.
      return new PagerBinding((ConstraintLayout) rootView, button1, button2, button3, button4,
          button5, container, cardView, guideline, tabLayout, viewPager);
    }
    // Reached only by a break; getResourceName turns the id left by the failed lookup into a
    // readable package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
