/*
 * Maps a list item layout with a MaterialCardView root to typed fields for fifteen children: a
 * constraint barrier, three image views, a custom list view, a divider and nine text views.
 * inflate builds the tree from a fixed layout resource, optionally adds it to a parent, then
 * relies on bind. bind resolves each child by ID in the order the fields are declared and builds
 * the object only when none is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.telmefen.uicommon.custom_view.CustomListView;

public final class CardListItemBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * The Barrier is required here like any visible view, so a layout without it fails bind even
   * though a Barrier draws nothing.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final AppCompatImageView firstImage;

  @NonNull
  public final AppCompatImageView secondImage;

  @NonNull
  public final AppCompatImageView thirdImage;

  @NonNull
  public final CustomListView list;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView amountText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final TextView footerText;

  /**
   * Reached only from bind after all fifteen lookups succeed, so each argument is non-null in
   * practice.
   */
  private CardListItemBinding(@NonNull MaterialCardView rootView, @NonNull Barrier barrier,
      @NonNull AppCompatImageView firstImage, @NonNull AppCompatImageView secondImage,
      @NonNull AppCompatImageView thirdImage, @NonNull CustomListView list, @NonNull View divider,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView dateText,
      @NonNull TextView amountText, @NonNull TextView statusText, @NonNull TextView noteText,
      @NonNull TextView labelText, @NonNull TextView detailText, @NonNull TextView footerText) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.thirdImage = thirdImage;
    this.list = list;
    this.divider = divider;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.dateText = dateText;
    this.amountText = amountText;
    this.statusText = statusText;
    this.noteText = noteText;
    this.labelText = labelText;
    this.detailText = detailText;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the inflater apply the parent's layout
    // params to the card. The explicit addView below does the attaching when asked, and parent
    // must then be non-null.
    View root = inflater.inflate(2131493071, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardListItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // A break from any check skips the constructor call and lands on the error path, with id
    // naming the failed lookup. For example, if every child up to dateText exists but amountText
    // does not, the thrown message names amountText's resource and the later children are never
    // searched.
    missingId: {
      id = 2131296408;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = 2131296733;
      AppCompatImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = 2131296734;
      AppCompatImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = 2131296735;
      AppCompatImageView thirdImage = ViewBindings.findChildViewById(rootView, id);
      if (thirdImage == null) {
        break missingId;
      }

      id = 2131296774;
      // The assignment fixes the expected type, so a view of a different class under this ID
      // throws ClassCastException here instead of being reported as missing.
      CustomListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = 2131297003;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131297286;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131297287;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131297288;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = 2131297289;
      TextView amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = 2131297290;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = 2131297291;
      TextView noteText = ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = 2131297292;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = 2131297293;
      TextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = 2131297294;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // Requires the root to be a MaterialCardView; this cast is the only check of the root's
      // type.
      return new CardListItemBinding((MaterialCardView) rootView, barrier, firstImage,
          secondImage, thirdImage, list, divider, titleText, subtitleText, dateText, amountText,
          statusText, noteText, labelText, detailText, footerText);
    }
    // The resource name makes the failure readable; the exception type is NullPointerException
    // even though nothing was dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
