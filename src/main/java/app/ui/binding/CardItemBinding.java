/*
 * Wraps one inflated card layout, a MaterialCardView holding two buttons, two image views, two
 * progress bars and five text views, and hands those views to callers as final fields. inflate
 * builds the view tree and passes its root to bind. bind looks up each child by id in a fixed
 * order and stops at the first one that is absent. Only a fully resolved tree reaches the private
 * constructor, so each of the eleven child fields is set once, from a view that was found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CardItemBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; typed as MaterialCardView because bind casts
   * the root view to that class before construction.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton btnEdit;

  @NonNull
  public final MaterialButton btnRemove;

  @NonNull
  public final AppCompatImageView ivIcon;

  @NonNull
  public final AppCompatImageView ivToleranceEdit;

  @NonNull
  public final ProgressBar loastGoalInCircle;

  @NonNull
  public final ProgressBar progressOfEventPeriod;

  @NonNull
  public final TextView tvPeriodBetwenLastExecute;

  @NonNull
  public final TextView tvPeriodToEnd;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTolerance;

  /**
   * Reached only from bind, after all eleven child lookups succeeded, so none of these arguments
   * is null when the fields are assigned.
   */
  private CardItemBinding(@NonNull MaterialCardView rootView, @NonNull MaterialButton btnEdit,
      @NonNull MaterialButton btnRemove, @NonNull AppCompatImageView ivIcon,
      @NonNull AppCompatImageView ivToleranceEdit, @NonNull ProgressBar loastGoalInCircle,
      @NonNull ProgressBar progressOfEventPeriod, @NonNull TextView tvPeriodBetwenLastExecute,
      @NonNull TextView tvPeriodToEnd, @NonNull TextView tvSubTitle, @NonNull TextView tvTitle,
      @NonNull TextView tvTolerance) {
    this.rootView = rootView;
    this.btnEdit = btnEdit;
    this.btnRemove = btnRemove;
    this.ivIcon = ivIcon;
    this.ivToleranceEdit = ivToleranceEdit;
    this.loastGoalInCircle = loastGoalInCircle;
    this.progressOfEventPeriod = progressOfEventPeriod;
    this.tvPeriodBetwenLastExecute = tvPeriodBetwenLastExecute;
    this.tvPeriodToEnd = tvPeriodToEnd;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
    this.tvTolerance = tvTolerance;
  }

  /**
   * Returns the card itself, the same view bind received, so the caller must add it to a container
   * when inflate ran with attachToParent false.
   */
  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent while not attaching lets the inflater derive layout params from that parent;
    // any attaching is then done by the next step instead.
    View root = inflater.inflate(2131492941, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The given view must be the card root itself, because it is cast to MaterialCardView once all
   * children are found; a root of another class throws ClassCastException instead of the
   * missing-view error.
   */
  @NonNull
  public static CardItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      // Each id is stored before its lookup so that a break leaves id holding the view that
      // failed; if this first lookup fails, for example, the message names this button and no
      // later id is tried.
      id = 2131296419;
      // findChildViewById is generic, so the declared type of the local sets the class the found
      // view is cast to; a view of another class under this id throws ClassCastException here.
      MaterialButton btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = 2131296426;
      MaterialButton btnRemove = ViewBindings.findChildViewById(rootView, id);
      if (btnRemove == null) {
        break missingId;
      }

      id = 2131296728;
      AppCompatImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = 2131296729;
      AppCompatImageView ivToleranceEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivToleranceEdit == null) {
        break missingId;
      }

      id = 2131296905;
      ProgressBar loastGoalInCircle = ViewBindings.findChildViewById(rootView, id);
      if (loastGoalInCircle == null) {
        break missingId;
      }

      id = 2131296906;
      ProgressBar progressOfEventPeriod = ViewBindings.findChildViewById(rootView, id);
      if (progressOfEventPeriod == null) {
        break missingId;
      }

      id = 2131297176;
      TextView tvPeriodBetwenLastExecute = ViewBindings.findChildViewById(rootView, id);
      if (tvPeriodBetwenLastExecute == null) {
        break missingId;
      }

      id = 2131297177;
      TextView tvPeriodToEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvPeriodToEnd == null) {
        break missingId;
      }

      id = 2131297179;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = 2131297180;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = 2131297224;
      TextView tvTolerance = ViewBindings.findChildViewById(rootView, id);
      if (tvTolerance == null) {
        break missingId;
      }

      return new CardItemBinding((MaterialCardView) rootView, btnEdit, btnRemove, ivIcon,
          ivToleranceEdit, loastGoalInCircle, progressOfEventPeriod, tvPeriodBetwenLastExecute,
          tvPeriodToEnd, tvSubTitle, tvTitle, tvTolerance);
    }
    // getResourceName turns the numeric id into its full resource name for the message, and throws
    // Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
