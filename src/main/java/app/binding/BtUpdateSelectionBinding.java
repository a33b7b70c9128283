/*
 * Holds typed references to the seven views of the update selection layout: a status text, a
 * progress bar, a LinearLayout, three more texts and a button. bind looks each one up by id in the
 * order of the fields and returns a binding only when every one is found; the first absent id is
 * named in a NullPointerException. inflate always goes through bind, so both paths check the same
 * views.
 */
package app.binding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.telmefen.adm_ble_configurator.R;
/**
 * View binding for R.layout.bt_update_selection.
 */
public final class BtUpdateSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final TextView statusText;
  /**
   * Holds a ProgressBar; the view with id fw_check_progress must be one, or the assignment in bind
   * throws ClassCastException.
   */
  @NonNull
  public final ProgressBar progressLayout;
  @NonNull
  public final LinearLayout selectionLayout;
  @NonNull
  public final TextView primaryText;
  @NonNull
  public final TextView secondaryText;
  @NonNull
  public final TextView messageView;
  @NonNull
  public final MaterialButton selectButton;
  private BtUpdateSelectionBinding(@NonNull LinearLayout rootView, @NonNull TextView statusText, @NonNull ProgressBar progressLayout, @NonNull LinearLayout selectionLayout, @NonNull TextView primaryText, @NonNull TextView secondaryText, @NonNull TextView messageView, @NonNull MaterialButton selectButton) {
    this.rootView = rootView;
    this.statusText = statusText;
    this.progressLayout = progressLayout;
    this.selectionLayout = selectionLayout;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
    this.messageView = messageView;
    this.selectButton = selectButton;
  }
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
  @NonNull
  public static BtUpdateSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching so parent only provides layout params; the root is added below
    // when requested.
    View root = inflater.inflate(R.layout.bt_update_selection, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here.
      parent.addView(root);
    }
    return bind(root);
  }
  @NonNull
  public static BtUpdateSelectionBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block skips the return and leaves id set to the lookup that
    // failed.
    missingId: {
      id = R.id.fw_device_status_text;
      // Lookups run in field order, so when several views are missing, the first of them, starting
      // with this one, is the one reported.
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }
      id = R.id.fw_check_progress;
      ProgressBar progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }
      id = R.id.fw_selection_layout;
      LinearLayout selectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectionLayout == null) {
        break missingId;
      }
      id = R.id.fw_primary_text;
      TextView primaryText = ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }
      id = R.id.fw_secondary_text;
      TextView secondaryText = ViewBindings.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }
      id = R.id.fw_message_view;
      TextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }
      id = R.id.fw_select_button;
      MaterialButton selectButton = ViewBindings.findChildViewById(rootView, id);
      if (selectButton == null) {
        break missingId;
      }
      // Reached only when all seven lookups succeeded; the root must be a LinearLayout.
      return new BtUpdateSelectionBinding((LinearLayout) rootView, statusText, progressLayout, selectionLayout, primaryText, secondaryText, messageView, selectButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
