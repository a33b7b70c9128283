package app.resources;

import app.requirements.Dispatcher;
import app.requirements.Requirement;
import app.requirements.RequirementListener;

import app.binding.PermissionBinding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.snackbar.Snackbar;

/**
 * Shows a card for each requirement that is not met yet (permissions,
 * Bluetooth and location) and dispatches a request for it when the card's
 * button is clicked.
 */
public final class PermissionFragment extends HiltBaseFragment implements RequirementListener {

    // View binding of the fragment's layout
    private PermissionBinding binding;

    /**
     * This is assigned only through FragmentInjectorHelper.injectDispatcher and stays null until
     * inject() has run during attach.
     */
    public Dispatcher reqDispatcher;

    // Requirements fetched from the dispatcher
    private Requirement bluetoothRequirement;
    private Requirement locationEnableRequirement;
    private Requirement locationPermRequirement;
    private Requirement storagePermRequirement;
    private Requirement scanPermRequirement;

    /**
     * Click listener for Bluetooth enable card. If the scan permission has
     * not been granted the user sees a snack bar; otherwise the enable
     * requirement is dispatched.
     */
    private void onBluetoothClick(View view) {
        Dispatcher dispatcher = getReqDispatcher();
        // The Bluetooth request is dispatched only once the scan requirement is satisfied;
        // otherwise the user gets a snack bar and nothing is requested.
        if (dispatcher.isSatisfied(scanPermRequirement.getType())) {
            dispatcher.request(bluetoothRequirement);
        } else {
            // -1 is Snackbar.LENGTH_SHORT.
            Snackbar.make(requireView(), ResourceStrings.permissionRequiredMessage, -1).show();
        }
    }

    private void onLocationPermClick(View view) {
        getReqDispatcher().request(locationPermRequirement);
    }

    private void onLocationEnableClick(View view) {
        getReqDispatcher().request(locationEnableRequirement);
    }

    private void onStoragePermClick(View view) {
        getReqDispatcher().request(storagePermRequirement);
    }

    private void onScanPermClick(View view) {
        getReqDispatcher().request(scanPermRequirement);
    }

    // A satisfied requirement hides its card
    private void setCardVisible(View card, boolean hide) {
        card.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /**
     * These type codes must match the cases in onRequirementUpdated, or updates for a requirement
     * will never reach its card.
     */
    private void loadRequirements() {
        Dispatcher dispatcher = getReqDispatcher();
        bluetoothRequirement = dispatcher.getRequirement(4);
        locationEnableRequirement = dispatcher.getRequirement(2);
        locationPermRequirement = dispatcher.getRequirement(1);
        storagePermRequirement = dispatcher.getRequirement(16);
        scanPermRequirement = dispatcher.getRequirement(32);
    }

    /**
     * Hides the cards of requirements that are already satisfied and wires
     * the card buttons to their click listeners.
     */
    private void refreshCards() {
        // A null requirement leaves its card at the visibility set in the layout.
        if (bluetoothRequirement != null) {
            setCardVisible(binding.cvBluetoothEnable,
                    getReqDispatcher().isSatisfied(bluetoothRequirement.getType()));
        }
        if (locationPermRequirement != null) {
            setCardVisible(binding.cvLocationPerm,
                    getReqDispatcher().isSatisfied(locationPermRequirement.getType()));
        }
        if (locationEnableRequirement != null) {
            setCardVisible(binding.cvLocationEnable,
                    getReqDispatcher().isSatisfied(locationEnableRequirement.getType()));
        }
        if (storagePermRequirement != null) {
            setCardVisible(binding.cvStoragePerm,
                    getReqDispatcher().isSatisfied(storagePermRequirement.getType()));
        }
        if (scanPermRequirement != null) {
            setCardVisible(binding.cvScanPerm,
                    getReqDispatcher().isSatisfied(scanPermRequirement.getType()));
        }
        // The listeners are wired even when a requirement was null, so a click passes whatever the
        // field holds.
        binding.btnBluetoothEnable.setOnClickListener(this::onBluetoothClick);
        binding.btnLocationPerm.setOnClickListener(this::onLocationPermClick);
        binding.btnLocationEnable.setOnClickListener(this::onLocationEnableClick);
        binding.btnStoragePerm.setOnClickListener(this::onStoragePermClick);
        binding.btnScanPerm.setOnClickListener(this::onScanPermClick);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = PermissionBinding.inflate(inflater, container, false);
        NestedScrollView root = binding.getRoot();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is set before the cards are first refreshed; onRequirementUpdated writes
        // through binding, which is assigned in onCreateView.
        getReqDispatcher().setListener(this);
        loadRequirements();
        refreshCards();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This registers through addListener, on top of the setListener call in onViewCreated.
        getReqDispatcher().addListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Registered again in onResume; the dispatcher outlives this screen and its binding.
        getReqDispatcher().removeListener(this);
    }

    @Override
    public void onRequirementUpdated(Requirement requirement, boolean result) {
        // Unknown types are ignored. A true result hides the card, and false shows it again.
        switch (requirement.getType()) {
            case 1:
                // location permission card
                setCardVisible(binding.cvLocationPerm, result);
                break;
            case 2:
                // location enable card
                setCardVisible(binding.cvLocationEnable, result);
                break;
            case 4:
                // bluetooth enable card
                setCardVisible(binding.cvBluetoothEnable, result);
                break;
            case 16:
                // storage permission card
                setCardVisible(binding.cvStoragePerm, result);
                break;
            case 32:
                // scan permission card
                setCardVisible(binding.cvScanPerm, result);
                break;
            default:
                break;
        }
    }

    public final Dispatcher getReqDispatcher() {
        return reqDispatcher;
    }
}
