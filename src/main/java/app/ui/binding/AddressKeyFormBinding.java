/*
 * Turns an inflated view tree with a CoordinatorLayout root into one object that holds typed
 * references to sixteen child views. Among them are an address input, an encryption key input,
 * four buttons and four text views. inflate builds the tree from a fixed layout resource and hands
 * it to bind. bind looks up every child by ID and calls the private constructor only once all of
 * them are found, so a built instance never holds a null view. Callers that already have an
 * inflated view can call bind directly, and getRoot gives back the root to place in a window or
 * parent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmefen.uicommon.address.AddressInput;
import com.telmefen.uicommon.encryptionkey.EncryptionKeyInput;

public final class AddressKeyFormBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns the narrower CoordinatorLayout
   * type that the ViewBinding contract allows.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AddressInput addressInput;

  @NonNull
  public final Button firstButton;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final Button thirdButton;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final Button fourthButton;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final EncryptionKeyInput keyInput;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final AppCompatImageView iconView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView footerText;

  /**
   * Private so that instances come only from bind, which has already checked every argument; the
   * constructor stores the references without checking them.
   */
  private AddressKeyFormBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AddressInput addressInput, @NonNull Button firstButton, @NonNull Button secondButton,
      @NonNull Button thirdButton, @NonNull AppCompatImageView imageView,
      @NonNull Button fourthButton, @NonNull CheckBox checkBox, @NonNull EncryptionKeyInput keyInput,
      @NonNull ConstraintLayout layout, @NonNull AppCompatImageView iconView,
      @NonNull ProgressBar progressBar, @NonNull View divider, @NonNull TextView titleText,
      @NonNull TextView messageText, @NonNull TextView hintText, @NonNull TextView footerText) {
    this.rootView = rootView;
    this.addressInput = addressInput;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.imageView = imageView;
    this.fourthButton = fourthButton;
    this.checkBox = checkBox;
    this.keyInput = keyInput;
    this.layout = layout;
    this.iconView = iconView;
    this.progressBar = progressBar;
    this.divider = divider;
    this.titleText = titleText;
    this.messageText = messageText;
    this.hintText = hintText;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddressKeyFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params that suit it, while
    // attachToRoot is false so the child is not added yet. Attaching is done by hand below, which
    // keeps bind working on the bare root either way.
    View root = inflater.inflate(2131492894, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddressKeyFormBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // The labeled block gives every failed lookup a single exit: each break jumps past the return
    // to the error path, and id still holds the ID that was being searched for. For example, if
    // addressInput is found but firstButton is not, id keeps firstButton's ID and that view is the
    // one reported.
    missingId: {
      id = 2131296362;
      // findChildViewById searches the root's descendants and yields null when none has this ID. A
      // view found with the wrong class fails with ClassCastException at this assignment rather
      // than being reported as missing.
      AddressInput addressInput = ViewBindings.findChildViewById(rootView, id);
      if (addressInput == null) {
        break missingId;
      }

      id = 2131296417;
      Button firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = 2131296418;
      Button secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = 2131296421;
      Button thirdButton = ViewBindings.findChildViewById(rootView, id);
      if (thirdButton == null) {
        break missingId;
      }

      id = 2131296429;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = 2131296433;
      Button fourthButton = ViewBindings.findChildViewById(rootView, id);
      if (fourthButton == null) {
        break missingId;
      }

      id = 2131296462;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = 2131296589;
      EncryptionKeyInput keyInput = ViewBindings.findChildViewById(rootView, id);
      if (keyInput == null) {
        break missingId;
      }

      id = 2131296691;
      ConstraintLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = 2131296738;
      AppCompatImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = 2131296910;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = 2131296995;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131297201;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131297223;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = 2131297233;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = 2131297250;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a CoordinatorLayout; any other root type throws
      // ClassCastException, and only after every child has been found.
      return new AddressKeyFormBinding((CoordinatorLayout) rootView, addressInput, firstButton,
          secondButton, thirdButton, imageView, fourthButton, checkBox, keyInput, layout, iconView,
          progressBar, divider, titleText, messageText, hintText, footerText);
    }
    // getResourceName turns the numeric ID into its full resource name so the message names the
    // view; an ID unknown to these resources makes it throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
