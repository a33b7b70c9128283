/*
 * Binds one inflated card layout to typed fields. inflate turns the layout resource into a view
 * tree and hands its root to bind. bind looks up each required child by numeric id in a fixed
 * order and only then calls the private constructor. The root itself must be a CardView and is
 * stored twice, as rootView for getRoot and as the public cardView field. Every child lookup is
 * required: the first one that returns null stops the lookups and raises a NullPointerException
 * naming that id's resource, so an instance exists only when every child was found.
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

/**
 * Holds one barrier, one image button, one image view and sixteen text views, textViewF through
 * textViewU. All are final and set once in the constructor, and callers read them directly as
 * public fields.
 */
public final class ItemCardBarrierBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ImageButton button;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView imageView;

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

  @NonNull
  public final TextView textViewN;

  @NonNull
  public final TextView textViewO;

  @NonNull
  public final TextView textViewP;

  @NonNull
  public final TextView textViewQ;

  @NonNull
  public final TextView textViewR;

  @NonNull
  public final TextView textViewS;

  @NonNull
  public final TextView textViewT;

  @NonNull
  public final TextView textViewU;

  /**
   * Private, so bind is the only way to create an instance, and it does so only after every lookup
   * has succeeded; the constructor just stores the references it is given.
   */
  private ItemCardBarrierBinding(@NonNull CardView rootView, @NonNull Barrier barrier,
      @NonNull ImageButton button, @NonNull CardView cardView, @NonNull ImageView imageView,
      @NonNull TextView textViewF, @NonNull TextView textViewG, @NonNull TextView textViewH,
      @NonNull TextView textViewI, @NonNull TextView textViewJ, @NonNull TextView textViewK,
      @NonNull TextView textViewL, @NonNull TextView textViewM, @NonNull TextView textViewN,
      @NonNull TextView textViewO, @NonNull TextView textViewP, @NonNull TextView textViewQ,
      @NonNull TextView textViewR, @NonNull TextView textViewS, @NonNull TextView textViewT,
      @NonNull TextView textViewU) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.button = button;
    this.cardView = cardView;
    this.imageView = imageView;
    this.textViewF = textViewF;
    this.textViewG = textViewG;
    this.textViewH = textViewH;
    this.textViewI = textViewI;
    this.textViewJ = textViewJ;
    this.textViewK = textViewK;
    this.textViewL = textViewL;
    this.textViewM = textViewM;
    this.textViewN = textViewN;
    this.textViewO = textViewO;
    this.textViewP = textViewP;
    this.textViewQ = textViewQ;
    this.textViewR = textViewR;
    this.textViewS = textViewS;
    this.textViewT = textViewT;
    this.textViewU = textViewU;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCardBarrierBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the parent supply layout parameters, yet
    // inflate still returns the new card itself rather than the parent, which is what bind needs
    // as its root.
    View root = inflater.inflate(2131492903, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so if a lookup fails the card is already inside parent
    // when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static ItemCardBarrierBinding bind(@NonNull View rootView) {
    // When a child view is missing, id holds the id of the failed lookup.
    int id;
    // Each break jumps past the return to the throw below, with id still holding the lookup that
    // failed. Ids are checked in ascending numeric order, so when several views are missing only
    // the first is reported: with the barrier found but the button absent, id is left at
    // 2131296440.
    missingId: {
      id = 2131296400;
      // ViewBindings.findChildViewById searches the views below rootView, not rootView itself, and
      // yields null when none carries the id.
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = 2131296440;
      ImageButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The root is cast rather than looked up; a root that is not a CardView fails here with
      // ClassCastException, not with the missing-view message.
      CardView cardView = (CardView) rootView;

      id = 2131296736;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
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

      id = 2131297304;
      TextView textViewH = ViewBindings.findChildViewById(rootView, id);
      if (textViewH == null) {
        break missingId;
      }

      id = 2131297305;
      TextView textViewI = ViewBindings.findChildViewById(rootView, id);
      if (textViewI == null) {
        break missingId;
      }

      id = 2131297306;
      TextView textViewJ = ViewBindings.findChildViewById(rootView, id);
      if (textViewJ == null) {
        break missingId;
      }

      id = 2131297310;
      TextView textViewK = ViewBindings.findChildViewById(rootView, id);
      if (textViewK == null) {
        break missingId;
      }

      id = 2131297311;
      TextView textViewL = ViewBindings.findChildViewById(rootView, id);
      if (textViewL == null) {
        break missingId;
      }

      id = 2131297313;
      TextView textViewM = ViewBindings.findChildViewById(rootView, id);
      if (textViewM == null) {
        break missingId;
      }

      id = 2131297314;
      TextView textViewN = ViewBindings.findChildViewById(rootView, id);
      if (textViewN == null) {
        break missingId;
      }

      id = 2131297322;
      TextView textViewO = ViewBindings.findChildViewById(rootView, id);
      if (textViewO == null) {
        break missingId;
      }

      id = 2131297326;
      TextView textViewP = ViewBindings.findChildViewById(rootView, id);
      if (textViewP == null) {
        break missingId;
      }

      id = 2131297327;
      TextView textViewQ = ViewBindings.findChildViewById(rootView, id);
      if (textViewQ == null) {
        break missingId;
      }

      id = 2131297328;
      TextView textViewR = ViewBindings.findChildViewById(rootView, id);
      if (textViewR == null) {
        break missingId;
      }

      id = 2131297335;
      TextView textViewS = ViewBindings.findChildViewById(rootView, id);
      if (textViewS == null) {
        break missingId;
      }

      id = 2131297336;
      TextView textViewT = ViewBindings.findChildViewById(rootView, id);
      if (textViewT == null) {
        break missingId;
      }

      id = 2131297337;
      TextView textViewU = ViewBindings.findChildViewById(rootView, id);
      if (textViewU == null) {
        break missingId;
      }

      // rootView is cast again and passed as both rootView and cardView, so the two fields refer
      // to the same card.
      return new ItemCardBarrierBinding((CardView) rootView, barrier, button, cardView, imageView,
          textViewF, textViewG, textViewH, textViewI, textViewJ, textViewK, textViewL, textViewM,
          textViewN, textViewO, textViewP, textViewQ, textViewR, textViewS, textViewT, textViewU);
    }
    // Reached only through a break, so id is the id whose lookup returned null; getResourceName
    // turns it into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
