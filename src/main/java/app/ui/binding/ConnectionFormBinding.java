/*
 * Holds typed references to the views of the connection_form layout: buttons, text inputs,
 * spinners, a port picker, guidelines, groups, dividers and labels. Callers use these fields
 * instead of repeated lookups. Control enters through inflate, which creates the view tree and
 * hands it to bind, or through bind directly on a tree the caller already has. bind resolves 38
 * child views in a fixed order, then either builds an instance through the private constructor or
 * throws naming the first ID it could not find. An instance holds nothing but these view
 * references, each set once in the constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.telmefen.uicommon.address.AddressInput;
import com.telmefen.uicommon.encryptionkey.EncryptionKeyInput;
import com.telmefen.adm_ble_configurator.R;

/**
 * Every public field is final and non-null once an instance exists, because bind refuses to
 * construct one unless every lookup succeeded; callers therefore need no null checks on these
 * references.
 */
public final class ConnectionFormBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is the object bind received, cast to
   * ConstraintLayout, so it is the top of the inflated tree rather than one of the children found
   * by ID.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton helpButton;

  @NonNull
  public final MaterialButton saveButton;

  /**
   * Distinct from rootView: this ConstraintLayout is found by R.id.container beneath the root,
   * while the root itself is never matched by the child lookups.
   */
  @NonNull
  public final ConstraintLayout container;

  /**
   * bind only checks that a view with R.id.address_input exists and has a compatible class; it
   * sets nothing on this view or on encryptionKeyInput.
   */
  @NonNull
  public final AddressInput addressInput;

  @NonNull
  public final EncryptionKeyInput encryptionKeyInput;

  @NonNull
  public final TextInputEditText nameInput;

  @NonNull
  public final TextInputEditText portInput;

  /**
   * The two Guidelines are held so code can move the form's edges at runtime by changing them
   * through these references.
   */
  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final Guideline endGuideline;

  /**
   * Changing a Group's visibility applies to every view the Group references, so each of these
   * four shows or hides its set of views in one call.
   */
  @NonNull
  public final Group firstGroup;

  @NonNull
  public final Group secondGroup;

  @NonNull
  public final Group thirdGroup;

  @NonNull
  public final Group fourthGroup;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final View firstDivider;

  @NonNull
  public final View secondDivider;

  @NonNull
  public final View thirdDivider;

  @NonNull
  public final View fourthDivider;

  @NonNull
  public final AppCompatSpinner typeSpinner;

  @NonNull
  public final AppCompatSpinner modeSpinner;

  @NonNull
  public final TextInputLayout nameLayout;

  @NonNull
  public final TextInputLayout portLayout;

  @NonNull
  public final NumberPicker portPicker;

  @NonNull
  public final MaterialTextView titleText;

  /**
   * labelA through labelM are told apart only by letter; labelB and labelJ are MaterialTextView
   * and the rest TextView, and each declared type must match the view in the layout or the lookup
   * in bind fails.
   */
  @NonNull
  public final TextView labelA;

  @NonNull
  public final MaterialTextView labelB;

  @NonNull
  public final TextView labelC;

  @NonNull
  public final TextView labelD;

  @NonNull
  public final TextView labelE;

  @NonNull
  public final TextView labelF;

  @NonNull
  public final TextView labelG;

  @NonNull
  public final TextView labelH;

  @NonNull
  public final TextView labelI;

  @NonNull
  public final MaterialTextView labelJ;

  @NonNull
  public final TextView labelK;

  @NonNull
  public final TextView labelL;

  @NonNull
  public final TextView labelM;

  /**
   * Private, so an instance can come only from bind, directly or through inflate; it stores the
   * arguments as given, in the order bind passes them, with no checks of its own.
   */
  private ConnectionFormBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton helpButton,
      @NonNull MaterialButton saveButton, @NonNull ConstraintLayout container,
      @NonNull AddressInput addressInput, @NonNull EncryptionKeyInput encryptionKeyInput,
      @NonNull TextInputEditText nameInput, @NonNull TextInputEditText portInput,
      @NonNull Guideline startGuideline, @NonNull Guideline endGuideline,
      @NonNull Group firstGroup, @NonNull Group secondGroup, @NonNull Group thirdGroup,
      @NonNull Group fourthGroup, @NonNull NestedScrollView scrollView,
      @NonNull ProgressBar progressBar, @NonNull View firstDivider, @NonNull View secondDivider,
      @NonNull View thirdDivider, @NonNull View fourthDivider, @NonNull AppCompatSpinner typeSpinner,
      @NonNull AppCompatSpinner modeSpinner, @NonNull TextInputLayout nameLayout,
      @NonNull TextInputLayout portLayout, @NonNull NumberPicker portPicker,
      @NonNull MaterialTextView titleText, @NonNull TextView labelA,
      @NonNull MaterialTextView labelB, @NonNull TextView labelC, @NonNull TextView labelD,
      @NonNull TextView labelE, @NonNull TextView labelF, @NonNull TextView labelG,
      @NonNull TextView labelH, @NonNull TextView labelI, @NonNull MaterialTextView labelJ,
      @NonNull TextView labelK, @NonNull TextView labelL, @NonNull TextView labelM) {
    this.rootView = rootView;
    this.helpButton = helpButton;
    this.saveButton = saveButton;
    this.container = container;
    this.addressInput = addressInput;
    this.encryptionKeyInput = encryptionKeyInput;
    this.nameInput = nameInput;
    this.portInput = portInput;
    this.startGuideline = startGuideline;
    this.endGuideline = endGuideline;
    this.firstGroup = firstGroup;
    this.secondGroup = secondGroup;
    this.thirdGroup = thirdGroup;
    this.fourthGroup = fourthGroup;
    this.scrollView = scrollView;
    this.progressBar = progressBar;
    this.firstDivider = firstDivider;
    this.secondDivider = secondDivider;
    this.thirdDivider = thirdDivider;
    this.fourthDivider = fourthDivider;
    this.typeSpinner = typeSpinner;
    this.modeSpinner = modeSpinner;
    this.nameLayout = nameLayout;
    this.portLayout = portLayout;
    this.portPicker = portPicker;
    this.titleText = titleText;
    this.labelA = labelA;
    this.labelB = labelB;
    this.labelC = labelC;
    this.labelD = labelD;
    this.labelE = labelE;
    this.labelF = labelF;
    this.labelG = labelG;
    this.labelH = labelH;
    this.labelI = labelI;
    this.labelJ = labelJ;
    this.labelK = labelK;
    this.labelL = labelL;
    this.labelM = labelM;
  }

  /**
   * Returns the view to hand to setContentView, a dialog or a parent container; it is the same
   * object that was passed to bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates connection_form and binds it. parent goes to the inflater with attach set to false,
   * so the root gets layout parameters from parent but stays detached. The root is then added by
   * hand when attachToParent is true, which requires a non-null parent because addView is called
   * on it. With a null parent the root is inflated without parent-supplied layout parameters.
   */
  @NonNull
  public static ConnectionFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.connection_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if a view is missing the exception is thrown after the root
    // has already been attached to parent.
    return bind(root);
  }

  /**
   * Works on any tree already inflated from this layout, such as one from setContentView or a
   * fragment's onCreateView. rootView must itself be a ConstraintLayout, because the final cast
   * throws ClassCastException otherwise.
   */
  @NonNull
  public static ConnectionFormBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the ID just
    // tried. The block ends in a return, so control reaches the code after it only when a view was
    // missing.
    missingId: {
      // Lookups run in field order. If help_button and save_button are both absent, id stays at
      // R.id.help_button and that is the name reported.
      id = R.id.help_button;
      // findChildViewById returns null when no view with that ID lies beneath rootView. Its
      // generic result is cast to the declared local type, so a view with the right ID but an
      // incompatible class throws ClassCastException here rather than being reported as missing.
      ImageButton helpButton = ViewBindings.findChildViewById(rootView, id);
      if (helpButton == null) {
        break missingId;
      }

      id = R.id.save_button;
      MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.address_input;
      AddressInput addressInput = ViewBindings.findChildViewById(rootView, id);
      if (addressInput == null) {
        break missingId;
      }

      id = R.id.encryption_key_input;
      EncryptionKeyInput encryptionKeyInput = ViewBindings.findChildViewById(rootView, id);
      if (encryptionKeyInput == null) {
        break missingId;
      }

      id = R.id.name_input;
      TextInputEditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.port_input;
      TextInputEditText portInput = ViewBindings.findChildViewById(rootView, id);
      if (portInput == null) {
        break missingId;
      }

      id = R.id.start_guideline;
      Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = R.id.end_guideline;
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.first_group;
      Group firstGroup = ViewBindings.findChildViewById(rootView, id);
      if (firstGroup == null) {
        break missingId;
      }

      id = R.id.second_group;
      Group secondGroup = ViewBindings.findChildViewById(rootView, id);
      if (secondGroup == null) {
        break missingId;
      }

      id = R.id.third_group;
      Group thirdGroup = ViewBindings.findChildViewById(rootView, id);
      if (thirdGroup == null) {
        break missingId;
      }

      id = R.id.fourth_group;
      Group fourthGroup = ViewBindings.findChildViewById(rootView, id);
      if (fourthGroup == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.first_divider;
      View firstDivider = ViewBindings.findChildViewById(rootView, id);
      if (firstDivider == null) {
        break missingId;
      }

      id = R.id.second_divider;
      View secondDivider = ViewBindings.findChildViewById(rootView, id);
      if (secondDivider == null) {
        break missingId;
      }

      id = R.id.third_divider;
      View thirdDivider = ViewBindings.findChildViewById(rootView, id);
      if (thirdDivider == null) {
        break missingId;
      }

      id = R.id.fourth_divider;
      View fourthDivider = ViewBindings.findChildViewById(rootView, id);
      if (fourthDivider == null) {
        break missingId;
      }

      id = R.id.type_spinner;
      AppCompatSpinner typeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (typeSpinner == null) {
        break missingId;
      }

      id = R.id.mode_spinner;
      AppCompatSpinner modeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (modeSpinner == null) {
        break missingId;
      }

      id = R.id.name_layout;
      TextInputLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.port_layout;
      TextInputLayout portLayout = ViewBindings.findChildViewById(rootView, id);
      if (portLayout == null) {
        break missingId;
      }

      id = R.id.port_picker;
      NumberPicker portPicker = ViewBindings.findChildViewById(rootView, id);
      if (portPicker == null) {
        break missingId;
      }

      id = R.id.title_text;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.label_a;
      TextView labelA = ViewBindings.findChildViewById(rootView, id);
      if (labelA == null) {
        break missingId;
      }

      id = R.id.label_b;
      MaterialTextView labelB = ViewBindings.findChildViewById(rootView, id);
      if (labelB == null) {
        break missingId;
      }

      id = R.id.label_c;
      TextView labelC = ViewBindings.findChildViewById(rootView, id);
      if (labelC == null) {
        break missingId;
      }

      id = R.id.label_d;
      TextView labelD = ViewBindings.findChildViewById(rootView, id);
      if (labelD == null) {
        break missingId;
      }

      id = R.id.label_e;
      TextView labelE = ViewBindings.findChildViewById(rootView, id);
      if (labelE == null) {
        break missingId;
      }

      id = R.id.label_f;
      TextView labelF = ViewBindings.findChildViewById(rootView, id);
      if (labelF == null) {
        break missingId;
      }

      id = R.id.label_g;
      TextView labelG = ViewBindings.findChildViewById(rootView, id);
      if (labelG == null) {
        break missingId;
      }

      id = R.id.label_h;
      TextView labelH = ViewBindings.findChildViewById(rootView, id);
      if (labelH == null) {
        break missingId;
      }

      id = R.id.label_i;
      TextView labelI = ViewBindings.findChildViewById(rootView, id);
      if (labelI == null) {
        break missingId;
      }

      id = R.id.label_j;
      MaterialTextView labelJ = ViewBindings.findChildViewById(rootView, id);
      if (labelJ == null) {
        break missingId;
      }

      id = R.id.label_k;
      TextView labelK = ViewBindings.findChildViewById(rootView, id);
      if (labelK == null) {
        break missingId;
      }

      id = R.id.label_l;
      TextView labelL = ViewBindings.findChildViewById(rootView, id);
      if (labelL == null) {
        break missingId;
      }

      id = R.id.label_m;
      TextView labelM = ViewBindings.findChildViewById(rootView, id);
      if (labelM == null) {
        break missingId;
      }

      // Reached only after all 38 lookups succeeded. The cast of rootView is the single point
      // where the root's own class is checked.
      return new ConnectionFormBinding((ConstraintLayout) rootView, helpButton, saveButton,
          container, addressInput, encryptionKeyInput, nameInput, portInput, startGuideline,
          endGuideline, firstGroup, secondGroup, thirdGroup, fourthGroup, scrollView, progressBar,
          firstDivider, secondDivider, thirdDivider, fourthDivider, typeSpinner, modeSpinner,
          nameLayout, portLayout, portPicker, titleText, labelA, labelB, labelC, labelD, labelE,
          labelF, labelG, labelH, labelI, labelJ, labelK, labelL, labelM);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name. For example, if
    // only label_m was missing, the message ends in id/label_m. If the ID is unknown to these
    // resources, this call throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here makes a broken layout fail at bind time with the view's name, instead of later
    // as a null field access somewhere in the form's logic.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
