/*
 * Holds typed references to the six views of the update progress layout. inflate creates the view
 * tree and hands it to bind, which looks up each required child by id in a fixed order and builds
 * the binding only when all are present. The first missing child ends the lookup and its resource
 * name goes into a NullPointerException, so removing or renaming one of these ids in the layout
 * fails here rather than at a later use.
 */
package app.binding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
 * View binding for R.layout.bt_update_progress.
 */
public final class BtUpdateProgressBinding implements ViewBinding {
  /**
   * The inflated root itself, returned by getRoot; the public fields are its children.
   */
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final TextView statusText;
  @NonNull
  public final ProgressBar progressBar;
  @NonNull
  public final TextView percentText;
  @NonNull
  public final ImageView successIcon;
  @NonNull
  public final MaterialButton pauseButton;
  @NonNull
  public final MaterialButton stopButton;
  private BtUpdateProgressBinding(@NonNull LinearLayout rootView, @NonNull TextView statusText, @NonNull ProgressBar progressBar, @NonNull TextView percentText, @NonNull ImageView successIcon, @NonNull MaterialButton pauseButton, @NonNull MaterialButton stopButton) {
    this.rootView = rootView;
    this.statusText = statusText;
    this.progressBar = progressBar;
    this.percentText = percentText;
    this.successIcon = successIcon;
    this.pauseButton = pauseButton;
    this.stopButton = stopButton;
  }
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
  @NonNull
  public static BtUpdateProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach false still lets parent supply layout params; the view is added below
    // only on request, so it is never added twice.
    View root = inflater.inflate(R.layout.bt_update_progress, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }
  @NonNull
  public static BtUpdateProgressBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still holding the id just tried, which
    // the code after the block reports.
    missingId: {
      id = R.id.fw_status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }
      id = R.id.fw_progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      id = R.id.fw_percent_text;
      TextView percentText = ViewBindings.findChildViewById(rootView, id);
      if (percentText == null) {
        break missingId;
      }
      id = R.id.fw_success_icon;
      ImageView successIcon = ViewBindings.findChildViewById(rootView, id);
      if (successIcon == null) {
        break missingId;
      }
      id = R.id.fw_pause_button;
      MaterialButton pauseButton = ViewBindings.findChildViewById(rootView, id);
      if (pauseButton == null) {
        break missingId;
      }
      id = R.id.fw_stop_button;
      MaterialButton stopButton = ViewBindings.findChildViewById(rootView, id);
      if (stopButton == null) {
        break missingId;
      }
      // The root must be a LinearLayout, otherwise this cast throws ClassCastException.
      return new BtUpdateProgressBinding((LinearLayout) rootView, statusText, progressBar, percentText, successIcon, pauseButton, stopButton);
    }
    // getResourceName throws Resources.NotFoundException instead if the id has no resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
