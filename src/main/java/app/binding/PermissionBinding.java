/*
 * Binds the requirements layout by looking up five card and button pairs from two id arrays. bind
 * walks both arrays by the same index, stops at the first pair with a missing view, and passes the
 * arrays to the constructor, which assigns each slot to a named field by position. Nothing but
 * array position ties a view to its field, so the id arrays and the constructor's assignments must
 * keep one order.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import com.telmefen.adm_ble_configurator.R;

/**
 * Binds the requirements layout: one card with a button per requirement.
 */
public final class PermissionBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialCardView cvLocationPerm;
  @NonNull
  public final MaterialCardView cvLocationEnable;
  @NonNull
  public final MaterialCardView cvBluetoothEnable;
  @NonNull
  public final MaterialCardView cvStoragePerm;
  @NonNull
  public final MaterialCardView cvScanPerm;
  @NonNull
  public final Button btnLocationPerm;
  @NonNull
  public final Button btnLocationEnable;
  @NonNull
  public final Button btnBluetoothEnable;
  @NonNull
  public final Button btnStoragePerm;
  @NonNull
  public final Button btnScanPerm;

  /**
   * Slot i of cards and buttons belongs to the same requirement; cards arrive as View and are cast
   * here, so a card id naming another kind of view throws ClassCastException.
   */
  private PermissionBinding(@NonNull NestedScrollView rootView, View[] cards, Button[] buttons) {
    this.rootView = rootView;
    this.cvLocationPerm = (MaterialCardView) cards[0];
    this.cvLocationEnable = (MaterialCardView) cards[1];
    this.cvBluetoothEnable = (MaterialCardView) cards[2];
    this.cvStoragePerm = (MaterialCardView) cards[3];
    this.cvScanPerm = (MaterialCardView) cards[4];
    this.btnLocationPerm = buttons[0];
    this.btnLocationEnable = buttons[1];
    this.btnBluetoothEnable = buttons[2];
    this.btnStoragePerm = buttons[3];
    this.btnScanPerm = buttons[4];
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added below only on request, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionBinding bind(@NonNull View rootView) {
    // Index 0 pairs cv_location_perm with btn_location_perm, and so on to index 4 with the scan
    // pair.
    int[] cardIds = {R.id.cv_location_perm, R.id.cv_location_enable, R.id.cv_bluetooth_enable,
        R.id.cv_storage_perm, R.id.cv_scan_perm};
    int[] buttonIds = {R.id.btn_location_perm, R.id.btn_location_enable, R.id.btn_bluetooth_enable,
        R.id.btn_storage_perm, R.id.btn_scan_perm};
    View[] cards = new View[cardIds.length];
    Button[] buttons = new Button[buttonIds.length];
    // Both arrays are indexed with i up to cardIds.length, so they must keep equal lengths.
    for (int i = 0; i < cardIds.length; i++) {
      cards[i] = ViewBindings.findChildViewById(rootView, cardIds[i]);
      buttons[i] = ViewBindings.findChildViewById(rootView, buttonIds[i]);
      if (cards[i] == null || buttons[i] == null) {
        // If both views of a pair are missing, the card id is the one named.
        String missingId = rootView.getResources()
            .getResourceName(cards[i] == null ? cardIds[i] : buttonIds[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    return new PermissionBinding((NestedScrollView) rootView, cards, buttons);
  }
}
