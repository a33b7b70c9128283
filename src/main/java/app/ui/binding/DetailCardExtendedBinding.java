/*
 * Binds a layout with a CardView root to typed fields for a barrier, a close button, an image and
 * thirteen text views, one more text view than DetailCardBinding. contentCard is filled from the
 * root itself rather than by lookup, so it is the same object that getRoot returns. inflate
 * creates the tree from a fixed layout resource and always ends in bind. bind throws on the first
 * required child it cannot find, so callers never receive a partly filled binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DetailCardExtendedBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ImageButton closeButton;

  /**
   * Refers to the root CardView itself, not a nested card, so changes made through it apply to the
   * whole card.
   */
  @NonNull
  public final CardView contentCard;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView amountText;

  @NonNull
  public final TextView balanceText;

  @NonNull
  public final TextView feeText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView referenceText;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final TextView typeText;

  @NonNull
  public final TextView categoryText;

  @NonNull
  public final TextView extraText;

  private DetailCardExtendedBinding(@NonNull CardView rootView, @NonNull Barrier barrier,
      @NonNull ImageButton closeButton, @NonNull CardView contentCard,
      @NonNull ImageView imageView, @NonNull TextView titleText, @NonNull TextView subtitleText,
      @NonNull TextView dateText, @NonNull TextView timeText, @NonNull TextView amountText,
      @NonNull TextView balanceText, @NonNull TextView feeText, @NonNull TextView statusText,
      @NonNull TextView referenceText, @NonNull TextView noteText, @NonNull TextView typeText,
      @NonNull TextView categoryText, @NonNull TextView extraText) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.closeButton = closeButton;
    this.contentCard = contentCard;
    this.imageView = imageView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.dateText = dateText;
    this.timeText = timeText;
    this.amountText = amountText;
    this.balanceText = balanceText;
    this.feeText = feeText;
    this.statusText = statusText;
    this.referenceText = referenceText;
    this.noteText = noteText;
    this.typeText = typeText;
    this.categoryText = categoryText;
    this.extraText = extraText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailCardExtendedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params at this point, so the card root is returned. The
    // addView below attaches it when asked and needs a non-null parent.
    View root = inflater.inflate(2131492902, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailCardExtendedBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // Every break leaves the block with id still holding the ID of the lookup that failed. For
    // example, if all views up to noteText exist but typeText is missing, the error names
    // typeText.
    missingId: {
      id = 2131296409;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = 2131296440;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // The root is cast instead of searched for, so a root that is not a CardView throws
      // ClassCastException before imageView or any text view is looked up.
      CardView contentCard = (CardView) rootView;

      id = 2131296736;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = 2131297302;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131297303;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131297310;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = 2131297311;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = 2131297313;
      TextView amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = 2131297314;
      TextView balanceText = ViewBindings.findChildViewById(rootView, id);
      if (balanceText == null) {
        break missingId;
      }

      id = 2131297322;
      TextView feeText = ViewBindings.findChildViewById(rootView, id);
      if (feeText == null) {
        break missingId;
      }

      id = 2131297326;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = 2131297327;
      TextView referenceText = ViewBindings.findChildViewById(rootView, id);
      if (referenceText == null) {
        break missingId;
      }

      id = 2131297328;
      TextView noteText = ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = 2131297335;
      TextView typeText = ViewBindings.findChildViewById(rootView, id);
      if (typeText == null) {
        break missingId;
      }

      // categoryText and extraText are checked in this order, so if both are absent the error
      // names categoryText.
      id = 2131297336;
      TextView categoryText = ViewBindings.findChildViewById(rootView, id);
      if (categoryText == null) {
        break missingId;
      }

      id = 2131297337;
      TextView extraText = ViewBindings.findChildViewById(rootView, id);
      if (extraText == null) {
        break missingId;
      }

      // Seventeen views plus the root are passed in declaration order. Where neighbouring types
      // match, as with the text views, a reordering here would assign views to the wrong fields
      // without any error.
      return new DetailCardExtendedBinding((CardView) rootView, barrier, closeButton, contentCard,
          imageView, titleText, subtitleText, dateText, timeText, amountText, balanceText, feeText,
          statusText, referenceText, noteText, typeText, categoryText, extraText);
    }
    // Only a break reaches this point; the resource name of id identifies the first missing child
    // in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
