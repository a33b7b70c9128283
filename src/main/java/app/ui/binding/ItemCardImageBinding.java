/*
 * Binds a card layout that has no button or barrier, only an image view and ten text views,
 * textViewD through textViewM. inflate builds the view tree from a layout resource and passes the
 * root to bind. bind casts the root to CardView before anything else, then looks up each child by
 * id in ascending order, and throws a NullPointerException naming the first missing id, or else
 * calls the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * The text-view ids match those of ItemCardButtonBinding minus 2131297214, but the letters shift:
 * 2131297302 is textViewD here and textViewF there.
 */
public final class ItemCardImageBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textViewD;

  @NonNull
  public final TextView textViewE;

  @NonNull
  public final TextView textViewF;

  @NonNull
  public final TextView textViewG;

  @NonNull
  public final TextView textViewH;

  @NonNull
  public final TextView textViewI;

  @NonNull
  public final TextView textViewJ;

  @NonNull
  public final TextView textViewK;

  @NonNull
  public final TextView textViewL;

  @NonNull
  public final TextView textViewM;

  /**
   * Private; bind calls it only after all eleven lookups have returned a view.
   */
  private ItemCardImageBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull ImageView imageView, @NonNull TextView textViewD, @NonNull TextView textViewE,
      @NonNull TextView textViewF, @NonNull TextView textViewG, @NonNull TextView textViewH,
      @NonNull TextView textViewI, @NonNull TextView textViewJ, @NonNull TextView textViewK,
      @NonNull TextView textViewL, @NonNull TextView textViewM) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.imageView = imageView;
    this.textViewD = textViewD;
    this.textViewE = textViewE;
    this.textViewF = textViewF;
    this.textViewG = textViewG;
    this.textViewH = textViewH;
    this.textViewI = textViewI;
    this.textViewJ = textViewJ;
    this.textViewK = textViewK;
    this.textViewL = textViewL;
    this.textViewM = textViewM;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCardImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the card, not parent, is returned, while parent still supplies
    // layout parameters.
    View root = inflater.inflate(2131492905, parent, false);
    // parent must be non-null when attachToParent is true; the card is added before bind, so a
    // failed lookup leaves it inside parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCardImageBinding bind(@NonNull View rootView) {
    // When a child view is missing, id holds the id of the failed lookup.
    int id;
    missingId: {
      // The cast comes before any id is assigned, so a root that is not a CardView fails with
      // ClassCastException before a single child is looked up.
      CardView cardView = (CardView) rootView;

      // From here each failed lookup breaks out with id set to its own value; with the image view
      // missing, the message names 2131296736.
      id = 2131296736;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = 2131297302;
      TextView textViewD = ViewBindings.findChildViewById(rootView, id);
      if (textViewD == null) {
        break missingId;
      }

      id = 2131297303;
      TextView textViewE = ViewBindings.findChildViewById(rootView, id);
      if (textViewE == null) {
        break missingId;
      }

      id = 2131297310;
      TextView textViewF = ViewBindings.findChildViewById(rootView, id);
      if (textViewF == null) {
        break missingId;
      }

      id = 2131297311;
      TextView textViewG = ViewBindings.findChildViewById(rootView, id);
      if (textViewG == null) {
        break missingId;
      }

      id = 2131297313;
      TextView textViewH = ViewBindings.findChildViewById(rootView, id);
      if (textViewH == null) {
        break missingId;
      }

      id = 2131297314;
      TextView textViewI = ViewBindings.findChildViewById(rootView, id);
      if (textViewI == null) {
        break missingId;
      }

      id = 2131297322;
      TextView textViewJ = ViewBindings.findChildViewById(rootView, id);
      if (textViewJ == null) {
        break missingId;
      }

      id = 2131297326;
      TextView textViewK = ViewBindings.findChildViewById(rootView, id);
      if (textViewK == null) {
        break missingId;
      }

      id = 2131297327;
      TextView textViewL = ViewBindings.findChildViewById(rootView, id);
      if (textViewL == null) {
        break missingId;
      }

      id = 2131297328;
      TextView textViewM = ViewBindings.findChildViewById(rootView, id);
      if (textViewM == null) {
        break missingId;
      }

      // The same cast root fills both rootView and cardView.
      return new ItemCardImageBinding((CardView) rootView, cardView, imageView, textViewD, textViewE,
          textViewF, textViewG, textViewH, textViewI, textViewJ, textViewK, textViewL, textViewM);
    }
    // id is always the id of the lookup that returned null, turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
