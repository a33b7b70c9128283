/*
 * Binds the connection error layout: a title, a read error text, a message, and retry and settings
 * buttons under a LinearLayout root. Both inflate overloads lead to bind, which checks the
 * children in field order and throws a NullPointerException naming the first one that is missing.
 */
package app.binding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.telmefen.adm_ble_configurator.R;
/**
 * View binding for R.layout.connection_error.
 */
public final class ConnectionErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final TextView titleText;
  @NonNull
  public final TextView readErrorText;
  @NonNull
  public final TextView messageText;
  @NonNull
  public final MaterialButton retryButton;
  @NonNull
  public final MaterialButton settingsButton;
  private ConnectionErrorBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText, @NonNull TextView readErrorText, @NonNull TextView messageText, @NonNull MaterialButton retryButton, @NonNull MaterialButton settingsButton) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.readErrorText = readErrorText;
    this.messageText = messageText;
    this.retryButton = retryButton;
    this.settingsButton = settingsButton;
  }
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
  @NonNull
  public static ConnectionErrorBinding inflate(@NonNull LayoutInflater inflater) {
    // Short form with no parent and no attaching, so the layout root's own layout params are not
    // applied and the caller must place the root.
    return inflate(inflater, null, false);
  }
  @NonNull
  public static ConnectionErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always inflated unattached; attaching, if asked, happens once below.
    View root = inflater.inflate(R.layout.connection_error, parent, false);
    if (attachToParent) {
      // With attachToParent true, a null parent throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }
  @NonNull
  public static ConnectionErrorBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup so that, on any break, it names the view that was not
    // found.
    missingId: {
      id = R.id.error_title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.read_error_text;
      TextView readErrorText = ViewBindings.findChildViewById(rootView, id);
      if (readErrorText == null) {
        break missingId;
      }

      id = R.id.error_message_text;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.retry_button;
      MaterialButton retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.settings_button;
      MaterialButton settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      // Only reached when all five lookups succeeded; the root must be a LinearLayout or the cast
      // throws.
      return new ConnectionErrorBinding((LinearLayout) rootView, titleText, readErrorText, messageText, retryButton, settingsButton);
    }
    // The message gives the resource name of the missing id, e.g. the entry for retry_button when
    // that button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

