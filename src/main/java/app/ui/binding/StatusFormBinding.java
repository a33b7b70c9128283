/*
 * Wraps the status_form layout, whose root is a FrameLayout, and exposes an action button, four
 * text views, two progress bars and a text field with its layout wrapper. inflate creates the tree
 * and hands it to bind; callers may also pass an existing tree to bind directly. bind resolves
 * nine children in declaration order. It builds an instance only when every one is found, and
 * otherwise throws with the name of the first missing ID.
 */
package app.ui.binding;

import com.telmefen.adm_ble_configurator.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * An instance holds only view references; constructing it changes nothing on the views themselves.
 */
public final class StatusFormBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final ProgressBar firstProgress;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView thirdText;

  @NonNull
  public final TextView fourthText;

  /**
   * Bound to R.id.loading_progress, the same ID tabs_pager uses for its progress bar. The field
   * name does not follow the ID, so trace this view in the layout by its ID.
   */
  @NonNull
  public final ProgressBar secondProgress;

  /**
   * input_field and input_layout are the unprefixed IDs; input_dialog binds its equivalent pair
   * under dialog_ prefixed IDs.
   */
  @NonNull
  public final TextInputEditText inputField;

  @NonNull
  public final TextInputLayout inputLayout;

  private StatusFormBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton actionButton,
      @NonNull TextView firstText, @NonNull ProgressBar firstProgress,
      @NonNull TextView secondText, @NonNull TextView thirdText, @NonNull TextView fourthText,
      @NonNull ProgressBar secondProgress, @NonNull TextInputEditText inputField,
      @NonNull TextInputLayout inputLayout) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.firstText = firstText;
    this.firstProgress = firstProgress;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
    this.secondProgress = secondProgress;
    this.inputField = inputField;
    this.inputLayout = inputLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes parent only for layout parameters, then attaches the root by hand when attachToParent
   * is true, which requires a non-null parent.
   */
  @NonNull
  public static StatusFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.status_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatusFormBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.action_button;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.first_text;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.first_progress;
      ProgressBar firstProgress = ViewBindings.findChildViewById(rootView, id);
      if (firstProgress == null) {
        break missingId;
      }

      id = R.id.second_text;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.third_text;
      TextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      id = R.id.fourth_text;
      TextView fourthText = ViewBindings.findChildViewById(rootView, id);
      if (fourthText == null) {
        break missingId;
      }

      // The ID looked up here is loading_progress, so if this view is absent the error names
      // loading_progress, not secondProgress.
      id = R.id.loading_progress;
      ProgressBar secondProgress = ViewBindings.findChildViewById(rootView, id);
      if (secondProgress == null) {
        break missingId;
      }

      id = R.id.input_field;
      TextInputEditText inputField = ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      id = R.id.input_layout;
      TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      // The FrameLayout cast is the only check on the root's own class; a root of any other class
      // throws ClassCastException even after every lookup has passed.
      return new StatusFormBinding((FrameLayout) rootView, actionButton, firstText, firstProgress,
          secondText, thirdText, fourthText, secondProgress, inputField, inputLayout);
    }
    // Reached only through a break, with id holding the failing constant. For example, if
    // first_progress is absent, the lookups stop there and its full resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
