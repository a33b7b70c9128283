/*
 * Binds the largest of these card layouts: a barrier, an image button, three ConstraintLayout
 * groups, two image views and twenty-two text views, all read by id from a root that must be a
 * CardView. inflate builds the tree from a layout resource and hands its root to bind. bind checks
 * each id in ascending numeric order and leaves through a labeled break at the first child that is
 * missing, throwing a NullPointerException that names that id's resource. Only when all thirty
 * lookups succeed does it call the private constructor, which just stores the references.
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
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Letters in field names run from E through Z and then wrap to A through F, so textViewE and
 * textViewF are text views distinct from groupE and groupF. The letters also do not match the
 * other bindings' fields for the same id: 2131297302 is textViewK here but textViewF in
 * ItemCardBarrierBinding.
 */
public final class ItemCardGroupBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Uses id 2131296407, not the 2131296400 that ItemCardBarrierBinding reads its barrier from, so
   * the two layouts' barriers are not interchangeable.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ImageButton button;

  @NonNull
  public final CardView cardView;

  /**
   * A ConstraintLayout Group controls the visibility of the views it references as one unit, so
   * setting visibility on groupE, groupF or groupJ affects every view the layout lists in that
   * group.
   */
  @NonNull
  public final Group groupE;

  @NonNull
  public final Group groupF;

  /**
   * Read from 2131296736, the id the other three bindings call imageView.
   */
  @NonNull
  public final ImageView imageViewG;

  @NonNull
  public final TextView textViewH;

  @NonNull
  public final ImageView imageViewI;

  @NonNull
  public final Group groupJ;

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

  @NonNull
  public final TextView textViewV;

  @NonNull
  public final TextView textViewW;

  @NonNull
  public final TextView textViewX;

  @NonNull
  public final TextView textViewY;

  @NonNull
  public final TextView textViewZ;

  @NonNull
  public final TextView textViewA;

  @NonNull
  public final TextView textViewB;

  @NonNull
  public final TextView textViewC;

  @NonNull
  public final TextView textViewD;

  @NonNull
  public final TextView textViewE;

  @NonNull
  public final TextView textViewF;

  /**
   * Private, so instances come only from bind; the parameter order matches the field order and the
   * argument list in bind, which must stay aligned when a field is added or removed.
   */
  private ItemCardGroupBinding(@NonNull CardView rootView, @NonNull Barrier barrier,
      @NonNull ImageButton button, @NonNull CardView cardView, @NonNull Group groupE,
      @NonNull Group groupF, @NonNull ImageView imageViewG, @NonNull TextView textViewH,
      @NonNull ImageView imageViewI, @NonNull Group groupJ, @NonNull TextView textViewK,
      @NonNull TextView textViewL, @NonNull TextView textViewM, @NonNull TextView textViewN,
      @NonNull TextView textViewO, @NonNull TextView textViewP, @NonNull TextView textViewQ,
      @NonNull TextView textViewR, @NonNull TextView textViewS, @NonNull TextView textViewT,
      @NonNull TextView textViewU, @NonNull TextView textViewV, @NonNull TextView textViewW,
      @NonNull TextView textViewX, @NonNull TextView textViewY, @NonNull TextView textViewZ,
      @NonNull TextView textViewA, @NonNull TextView textViewB, @NonNull TextView textViewC,
      @NonNull TextView textViewD, @NonNull TextView textViewE, @NonNull TextView textViewF) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.button = button;
    this.cardView = cardView;
    this.groupE = groupE;
    this.groupF = groupF;
    this.imageViewG = imageViewG;
    this.textViewH = textViewH;
    this.imageViewI = imageViewI;
    this.groupJ = groupJ;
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
    this.textViewV = textViewV;
    this.textViewW = textViewW;
    this.textViewX = textViewX;
    this.textViewY = textViewY;
    this.textViewZ = textViewZ;
    this.textViewA = textViewA;
    this.textViewB = textViewB;
    this.textViewC = textViewC;
    this.textViewD = textViewD;
    this.textViewE = textViewE;
    this.textViewF = textViewF;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCardGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the card rather than parent, while parent
    // still provides layout parameters.
    View root = inflater.inflate(2131492906, parent, false);
    // parent must be non-null when attachToParent is true; the card is attached before bind, so a
    // failed lookup leaves it already in parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCardGroupBinding bind(@NonNull View rootView) {
    // When a child view is missing, id holds the id of the failed lookup.
    int id;
    // Every break skips the return and lands on the throw with id holding the failed lookup.
    // Because ids are checked in ascending order, a layout missing both groupJ and textViewK
    // reports only 2131296989, the groupJ id.
    missingId: {
      id = 2131296407;
      // findChildViewById searches below rootView only and returns null when no view has the id.
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = 2131296440;
      ImageButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The root is cast, not looked up, and the cast must succeed before any later lookup runs; a
      // non-CardView root ends in ClassCastException.
      CardView cardView = (CardView) rootView;

      id = 2131296688;
      // Group and Barrier lookups are required exactly like the text views; a layout that drops a
      // group fails here rather than leaving the field null.
      Group groupE = ViewBindings.findChildViewById(rootView, id);
      if (groupE == null) {
        break missingId;
      }

      id = 2131296702;
      Group groupF = ViewBindings.findChildViewById(rootView, id);
      if (groupF == null) {
        break missingId;
      }

      id = 2131296736;
      ImageView imageViewG = ViewBindings.findChildViewById(rootView, id);
      if (imageViewG == null) {
        break missingId;
      }

      id = 2131296987;
      // textViewH, imageViewI and groupJ sit on three consecutive ids, 2131296987 to 2131296989,
      // and are checked in that order.
      TextView textViewH = ViewBindings.findChildViewById(rootView, id);
      if (textViewH == null) {
        break missingId;
      }

      id = 2131296988;
      ImageView imageViewI = ViewBindings.findChildViewById(rootView, id);
      if (imageViewI == null) {
        break missingId;
      }

      id = 2131296989;
      Group groupJ = ViewBindings.findChildViewById(rootView, id);
      if (groupJ == null) {
        break missingId;
      }

      id = 2131297302;
      TextView textViewK = ViewBindings.findChildViewById(rootView, id);
      if (textViewK == null) {
        break missingId;
      }

      id = 2131297303;
      TextView textViewL = ViewBindings.findChildViewById(rootView, id);
      if (textViewL == null) {
        break missingId;
      }

      id = 2131297310;
      TextView textViewM = ViewBindings.findChildViewById(rootView, id);
      if (textViewM == null) {
        break missingId;
      }

      id = 2131297311;
      TextView textViewN = ViewBindings.findChildViewById(rootView, id);
      if (textViewN == null) {
        break missingId;
      }

      id = 2131297313;
      TextView textViewO = ViewBindings.findChildViewById(rootView, id);
      if (textViewO == null) {
        break missingId;
      }

      id = 2131297314;
      TextView textViewP = ViewBindings.findChildViewById(rootView, id);
      if (textViewP == null) {
        break missingId;
      }

      id = 2131297315;
      TextView textViewQ = ViewBindings.findChildViewById(rootView, id);
      if (textViewQ == null) {
        break missingId;
      }

      id = 2131297316;
      TextView textViewR = ViewBindings.findChildViewById(rootView, id);
      if (textViewR == null) {
        break missingId;
      }

      id = 2131297317;
      TextView textViewS = ViewBindings.findChildViewById(rootView, id);
      if (textViewS == null) {
        break missingId;
      }

      id = 2131297318;
      TextView textViewT = ViewBindings.findChildViewById(rootView, id);
      if (textViewT == null) {
        break missingId;
      }

      id = 2131297319;
      TextView textViewU = ViewBindings.findChildViewById(rootView, id);
      if (textViewU == null) {
        break missingId;
      }

      id = 2131297320;
      TextView textViewV = ViewBindings.findChildViewById(rootView, id);
      if (textViewV == null) {
        break missingId;
      }

      id = 2131297321;
      TextView textViewW = ViewBindings.findChildViewById(rootView, id);
      if (textViewW == null) {
        break missingId;
      }

      id = 2131297322;
      TextView textViewX = ViewBindings.findChildViewById(rootView, id);
      if (textViewX == null) {
        break missingId;
      }

      id = 2131297326;
      TextView textViewY = ViewBindings.findChildViewById(rootView, id);
      if (textViewY == null) {
        break missingId;
      }

      id = 2131297327;
      TextView textViewZ = ViewBindings.findChildViewById(rootView, id);
      if (textViewZ == null) {
        break missingId;
      }

      id = 2131297328;
      // After textViewZ the names restart at A, but the ids keep rising: textViewA reads
      // 2131297328, the highest id checked so far.
      TextView textViewA = ViewBindings.findChildViewById(rootView, id);
      if (textViewA == null) {
        break missingId;
      }

      id = 2131297330;
      TextView textViewB = ViewBindings.findChildViewById(rootView, id);
      if (textViewB == null) {
        break missingId;
      }

      id = 2131297331;
      TextView textViewC = ViewBindings.findChildViewById(rootView, id);
      if (textViewC == null) {
        break missingId;
      }

      id = 2131297335;
      TextView textViewD = ViewBindings.findChildViewById(rootView, id);
      if (textViewD == null) {
        break missingId;
      }

      id = 2131297336;
      TextView textViewE = ViewBindings.findChildViewById(rootView, id);
      if (textViewE == null) {
        break missingId;
      }

      id = 2131297337;
      TextView textViewF = ViewBindings.findChildViewById(rootView, id);
      if (textViewF == null) {
        break missingId;
      }

      // rootView is cast again and passed for both rootView and cardView, so those fields point at
      // the same card.
      return new ItemCardGroupBinding((CardView) rootView, barrier, button, cardView, groupE,
          groupF, imageViewG, textViewH, imageViewI, groupJ, textViewK, textViewL, textViewM,
          textViewN, textViewO, textViewP, textViewQ, textViewR, textViewS, textViewT, textViewU,
          textViewV, textViewW, textViewX, textViewY, textViewZ, textViewA, textViewB, textViewC,
          textViewD, textViewE, textViewF);
    }
    // Only reached through a break, so id is always the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
