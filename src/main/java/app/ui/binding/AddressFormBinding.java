/*
 * Holds typed references to the 22 child views of the address_form layout and its scroll-view
 * root, found once so callers need not search the view tree. Control enters through inflate, which
 * builds the hierarchy and hands its root to bind; bind can also be called directly on a root
 * inflated elsewhere. bind looks up each required id in a fixed order and throws on the first one
 * it cannot find. Only when every lookup succeeds does it call the private constructor, which
 * stores the views. getRoot then returns the root that was passed to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatToggleButton;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmefen.adm_ble_configurator.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.telmefen.uicommon.address.AddressInput;
import com.telmefen.uicommon.address.autocomplete.AddressAutoCompleteTextView;
import com.telmefen.uicommon.encryptionkey.EncryptionKeyInput;

/**
 * Instances can only come from bind, because the constructor is private. Every field is final, so
 * each instance keeps pointing at one view tree for its whole life.
 */
public final class AddressFormBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot. bind casts the root to NestedScrollView only after
   * all 22 lookups succeed, so a root of another type fails with a ClassCastException, not with
   * the missing-view message.
   */
  @NonNull
  private final NestedScrollView rootScrollView;

  @NonNull
  public final ImageButton imageButtonOne;

  @NonNull
  public final ImageButton imageButtonTwo;

  @NonNull
  public final MaterialButton materialButton;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final AddressInput addressInput;

  @NonNull
  public final AddressAutoCompleteTextView addressAutoComplete;

  @NonNull
  public final EncryptionKeyInput encryptionKeyInput;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final TextInputLayout inputLayout;

  @NonNull
  public final View dividerOne;

  @NonNull
  public final View dividerTwo;

  @NonNull
  public final View dividerThree;

  @NonNull
  public final AppCompatSpinner spinner;

  @NonNull
  public final AppCompatToggleButton toggleOne;

  @NonNull
  public final AppCompatToggleButton toggleTwo;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final TextView labelThree;

  @NonNull
  public final TextView labelFour;

  @NonNull
  public final TextView labelFive;

  @NonNull
  public final TextView labelSix;

  /**
   * Stores its arguments without checking them. It relies on bind having already rejected every
   * null lookup before it calls this.
   */
  private AddressFormBinding(@NonNull NestedScrollView rootScrollView,
      @NonNull ImageButton imageButtonOne, @NonNull ImageButton imageButtonTwo,
      @NonNull MaterialButton materialButton, @NonNull CheckBox checkBox,
      @NonNull AddressInput addressInput, @NonNull AddressAutoCompleteTextView addressAutoComplete,
      @NonNull EncryptionKeyInput encryptionKeyInput, @NonNull Guideline guidelineStart,
      @NonNull Guideline guidelineEnd, @NonNull TextInputLayout inputLayout, @NonNull View dividerOne,
      @NonNull View dividerTwo, @NonNull View dividerThree, @NonNull AppCompatSpinner spinner,
      @NonNull AppCompatToggleButton toggleOne, @NonNull AppCompatToggleButton toggleTwo,
      @NonNull TextView labelOne, @NonNull TextView labelTwo, @NonNull TextView labelThree,
      @NonNull TextView labelFour, @NonNull TextView labelFive, @NonNull TextView labelSix) {
    this.rootScrollView = rootScrollView;
    this.imageButtonOne = imageButtonOne;
    this.imageButtonTwo = imageButtonTwo;
    this.materialButton = materialButton;
    this.checkBox = checkBox;
    this.addressInput = addressInput;
    this.addressAutoComplete = addressAutoComplete;
    this.encryptionKeyInput = encryptionKeyInput;
    this.guidelineStart = guidelineStart;
    this.guidelineEnd = guidelineEnd;
    this.inputLayout = inputLayout;
    this.dividerOne = dividerOne;
    this.dividerTwo = dividerTwo;
    this.dividerThree = dividerThree;
    this.spinner = spinner;
    this.toggleOne = toggleOne;
    this.toggleTwo = toggleTwo;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.labelFour = labelFour;
    this.labelFive = labelFive;
    this.labelSix = labelSix;
  }

  /**
   * Returns the same root instance on every call, which is the view a caller adds to a window or
   * returns from a fragment.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootScrollView;
  }

  @NonNull
  public static AddressFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false, so parent only supplies layout parameters here.
    // Attaching is then done by hand below, which keeps the inflated layout root as the value
    // handed to bind.
    View root = inflater.inflate(R.layout.address_form, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException before any binding happens.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the optional attach, so the returned object wraps the same root that is
    // now a child of parent.
    return bind(root);
  }

  @NonNull
  public static AddressFormBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the failure message can name the missing view.
    int id;
    // The labeled block is exited by break as soon as a lookup returns null. Control then falls to
    // the code after the block, with id still holding the id that failed. Getting through the
    // whole block means every view was found and the method returns inside it.
    missingId: {
      id = R.id.image_button_one;
      // findChildViewById searches the descendants of rootView and returns null when no view has
      // that id. The fixed order decides which id gets reported: if both check_box and label_six
      // are absent, the message names check_box, because it is checked fourth.
      ImageButton imageButtonOne = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonOne == null) {
        break missingId;
      }

      id = R.id.image_button_two;
      ImageButton imageButtonTwo = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonTwo == null) {
        break missingId;
      }

      id = R.id.material_button;
      MaterialButton materialButton = ViewBindings.findChildViewById(rootView, id);
      if (materialButton == null) {
        break missingId;
      }

      id = R.id.check_box;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.address_input;
      AddressInput addressInput = ViewBindings.findChildViewById(rootView, id);
      if (addressInput == null) {
        break missingId;
      }

      id = R.id.address_auto_complete;
      // Each result is assigned straight to its declared type. A view with the right id but an
      // incompatible class would fail with a ClassCastException, not with the missing-view
      // message.
      AddressAutoCompleteTextView addressAutoComplete = ViewBindings.findChildViewById(rootView, id);
      if (addressAutoComplete == null) {
        break missingId;
      }

      id = R.id.encryption_key_input;
      EncryptionKeyInput encryptionKeyInput = ViewBindings.findChildViewById(rootView, id);
      if (encryptionKeyInput == null) {
        break missingId;
      }

      id = R.id.guideline_start;
      Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = R.id.guideline_end;
      Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.input_layout;
      TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.divider_one;
      View dividerOne = ViewBindings.findChildViewById(rootView, id);
      if (dividerOne == null) {
        break missingId;
      }

      id = R.id.divider_two;
      View dividerTwo = ViewBindings.findChildViewById(rootView, id);
      if (dividerTwo == null) {
        break missingId;
      }

      id = R.id.divider_three;
      View dividerThree = ViewBindings.findChildViewById(rootView, id);
      if (dividerThree == null) {
        break missingId;
      }

      id = R.id.spinner;
      AppCompatSpinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.toggle_one;
      AppCompatToggleButton toggleOne = ViewBindings.findChildViewById(rootView, id);
      if (toggleOne == null) {
        break missingId;
      }

      id = R.id.toggle_two;
      AppCompatToggleButton toggleTwo = ViewBindings.findChildViewById(rootView, id);
      if (toggleTwo == null) {
        break missingId;
      }

      id = R.id.label_one;
      TextView labelOne = ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = R.id.label_two;
      TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = R.id.label_three;
      TextView labelThree = ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      id = R.id.label_four;
      TextView labelFour = ViewBindings.findChildViewById(rootView, id);
      if (labelFour == null) {
        break missingId;
      }

      id = R.id.label_five;
      TextView labelFive = ViewBindings.findChildViewById(rootView, id);
      if (labelFive == null) {
        break missingId;
      }

      id = R.id.label_six;
      TextView labelSix = ViewBindings.findChildViewById(rootView, id);
      if (labelSix == null) {
        break missingId;
      }

      // Passes the views in the constructor's parameter order. Because several parameters share a
      // type (three Views, six TextViews, two toggles), swapping two of them would still compile
      // while binding the wrong views.
      return new AddressFormBinding((NestedScrollView) rootView, imageButtonOne, imageButtonTwo,
          materialButton, checkBox, addressInput, addressAutoComplete, encryptionKeyInput,
          guidelineStart, guidelineEnd, inputLayout, dividerOne, dividerTwo, dividerThree, spinner,
          toggleOne, toggleTwo, labelOne, labelTwo, labelThree, labelFour, labelFive, labelSix);
    }
    // Reached only by a break. getResourceName turns the numeric id into its full resource name in
    // package:type/entry form, so the message is readable, for example ending in id/label_six.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown rather than returning null, so a caller never gets a partly
    // bound object whose fields are null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
