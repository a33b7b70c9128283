/*
 * Binds a card layout that holds one image button, one image view and nine text views, textViewE
 * through textViewM. inflate creates the view tree from a layout resource and passes its root to
 * bind. bind casts the root to CardView, looks up each child by id in ascending id order, and
 * throws a NullPointerException naming the first id that is not found; only when all are found
 * does it call the private constructor.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Field letters are not tied to ids across these binding classes: textViewH here reads id
 * 2131297310, the id that ItemCardBarrierBinding reads into textViewK.
 */
public final class ItemCardButtonBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageButton button;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView imageView;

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

  private ItemCardButtonBinding(@NonNull CardView rootView, @NonNull ImageButton button,
      @NonNull CardView cardView, @NonNull ImageView imageView, @NonNull TextView textViewE,
      @NonNull TextView textViewF, @NonNull TextView textViewG, @NonNull TextView textViewH,
      @NonNull TextView textViewI, @NonNull TextView textViewJ, @NonNull TextView textViewK,
      @NonNull TextView textViewL, @NonNull TextView textViewM) {
    this.rootView = rootView;
    this.button = button;
    this.cardView = cardView;
    this.imageView = imageView;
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
  public static ItemCardButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the card itself, while parent still supplies
    // layout parameters.
    View root = inflater.inflate(2131492904, parent, false);
    // parent must be non-null when attachToParent is true; the card is added before bind runs, so
    // it stays in parent even if bind then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCardButtonBinding bind(@NonNull View rootView) {
    // When a child view is missing, id holds the id of the failed lookup.
    int id;
    // A break leaves id at the failed lookup and skips the return. If the button is present but
    // the image view is missing, id is 2131296736 when the throw runs.
    missingId: {
      id = 2131296440;
      ImageButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The root must itself be a CardView; any other type fails this cast with
      // ClassCastException.
      CardView cardView = (CardView) rootView;

      id = 2131296736;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = 2131297214;
      // textViewE is the only field here read from 2131297214, an id none of the other bindings in
      // this package looks up.
      TextView textViewE = ViewBindings.findChildViewById(rootView, id);
      if (textViewE == null) {
        break missingId;
      }

      id = 2131297302;
      TextView textViewF = ViewBindings.findChildViewById(rootView, id);
      if (textViewF == null) {
        break missingId;
      }

      id = 2131297303;
      TextView textViewG = ViewBindings.findChildViewById(rootView, id);
      if (textViewG == null) {
        break missingId;
      }

      id = 2131297310;
      TextView textViewH = ViewBindings.findChildViewById(rootView, id);
      if (textViewH == null) {
        break missingId;
      }

      id = 2131297311;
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

      // Both rootView and cardView receive the same cast root.
      return new ItemCardButtonBinding((CardView) rootView, button, cardView, imageView, textViewE,
          textViewF, textViewG, textViewH, textViewI, textViewJ, textViewK, textViewL, textViewM);
    }
    // id here is always the id of the lookup that returned null, turned into its resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
