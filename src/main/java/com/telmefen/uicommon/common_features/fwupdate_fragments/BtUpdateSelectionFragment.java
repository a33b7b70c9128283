/*
 * Lets the user pick a firmware file and start a Bluetooth update. setUpListeners first checks the
 * link: without one it navigates to the connection-error screen with CON_ERR_CODE 3 and observes
 * nothing; otherwise it observes FirmwareInfoViewModel's state and status text and redraws the
 * views. onToolbarCreated looks up the two menu items that setUpViews later wires, so it has to
 * run first. The picker launcher registered in onCreate returns a URI that is handed to the view
 * model according to its scheme, and the select button starts the update and opens the progress
 * screen.
 */
package com.telmefen.uicommon.common_features.fwupdate_fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;


import app.binding.BtUpdateSelectionBinding;
import app.firmware.FirmwareInfoState;
import app.firmware.FirmwareInfoViewModel;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.ui.DebouncedClickListener;
import app.ui.ToastUtils;

import java.io.File;

public class BtUpdateSelectionFragment extends FwUpdateHiltFragment {

    private static final String[] FIRMWARE_MIME_TYPES = new String[]{
            "application/octet-stream",
            "application/x-rar-compressed",
            "application/zip",
            "application/x-zip-compressed",
            "multipart/x-zip"
    };

    /**
     * Assigned in onToolbarCreated. updateUi hides it while busy or once a file is selected.
     */
    private MenuItem firmwareMenuItem;
    private MenuItem secondaryMenuItem;

    private ActivityResultLauncher<Intent> pickerLauncher;

    public BtUpdateSelectionFragment() {
        super(true);
    }

    @Override
    protected FirmwareInfoViewModel createViewModel() {
        return (FirmwareInfoViewModel) new ViewModelProvider(this).get(FirmwareInfoViewModel.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity-result launchers have to be registered before the fragment is started, so this
        // is done in onCreate rather than on click.
        pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            handlePickResult((ActivityResult) result);
        });
    }

    @Override
    protected BtUpdateSelectionBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        return BtUpdateSelectionBinding.inflate(inflater, container, false);
    }

    @Override
    protected void setUpViews() {
        ((BtUpdateSelectionBinding) getBinding()).selectButton.setOnClickListener(new DebouncedClickListener(view -> {
            onSelectClicked(view);
        }));

        // Uses the items found in onToolbarCreated; if setUpViews ran before that hook, these
        // fields would still be null.
        firmwareMenuItem.setOnMenuItemClickListener(menuItem -> {
            return onFirstMenuItemClicked(menuItem);
        });

        secondaryMenuItem.setOnMenuItemClickListener(menuItem -> {
            return onSecondMenuItemClicked(menuItem);
        });
    }

    @Override
    protected void onToolbarCreated(Toolbar toolbar) {
        toolbar.inflateMenu(StringIds.stringMessage);
        Menu menu = toolbar.getMenu();
        firmwareMenuItem = menu.findItem(ResourceIds.menuFirmware);
        secondaryMenuItem = menu.findItem(ResourceIds.menuSelectFile);
    }

    @Override
    protected void setUpListeners() {
        LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
        // Without a link the screen leaves at once. Code 3 makes ConnectionErrorFragment show its
        // generic message, with this string as the read-error text.
        if (!((FirmwareInfoViewModel) getViewModel()).isDeviceConnected()) {
            final Bundle args = new Bundle();
            args.putInt("CON_ERR_CODE", 3);
            args.putString("READ_ERR_CODE", "Device is not connected");
            ToastUtils.navigateFromFragmentWithArgs(this, ResourceIds.connectionErrorDestination, args);
            return;
        }

        ((FirmwareInfoViewModel) getViewModel()).getInfoState().observe(lifecycleOwner, state -> {
            // Observing with the view lifecycle owner stops updates when the view is destroyed, so
            // no stale binding is touched.
            updateUi((FirmwareInfoState) state);
        });

        TextView statusText = ((BtUpdateSelectionBinding) getBinding()).statusText;
        ((FirmwareInfoViewModel) getViewModel()).getStatusText().observe(lifecycleOwner,
                text -> statusText.setText((CharSequence) text));
    }

    // Event handlers
    private void onSelectClicked(View view) {
        ((FirmwareInfoViewModel) getViewModel()).startUpdate();
        // The update is started before navigating, so the progress screen attaches to an update
        // that is already running.
        ToastUtils.navigateFromFragment(this, ResourceIds.updateProgressDestination);
    }

    private boolean onFirstMenuItemClicked(MenuItem item) {
        ((FirmwareInfoViewModel) getViewModel()).observe(getViewLifecycleOwner());
        return true;
    }

    private boolean onSecondMenuItemClicked(MenuItem item) {
        launchFilePicker();
        return true;
    }

    private void handlePickResult(ActivityResult result) {
        Intent data = result.getData();
        Log.d("BtUpdateFragment", String.format("onActivityResult., resCode: %d", result.getResultCode()));
        // A cancelled pick or an empty result leaves the current selection unchanged.
        if (result.getResultCode() != Activity.RESULT_OK || data == null) return;

        Uri uri = data.getData();
        Log.d("BtUpdateFragment", String.format("onActivityResult. uri: '%s', scheme: '%s'", uri.toString(), uri.getScheme()));
        // file URIs are passed by path and only if the file exists; content URIs are passed whole;
        // other schemes are ignored.
        if (uri.getScheme().equals("file")) {
            String fileName = uri.getPath();
            File file = new File(fileName);
            String name = file.getName();
            if (file.exists()) {
                ((FirmwareInfoViewModel) getViewModel()).selectFileByName(fileName, name);
            }
        } else if (uri.getScheme().equals("content")) {
            ((FirmwareInfoViewModel) getViewModel()).selectFileByUri(uri);
        }
    }

    private void updateUi(FirmwareInfoState state) {
        ((BtUpdateSelectionBinding) getBinding()).selectionLayout.setVisibility(state.isBusy() ? View.GONE : View.VISIBLE);
        // The firmware item disappears once a file is chosen, while the file picker item stays
        // available whenever the screen is not busy.
        firmwareMenuItem.setVisible(!state.isBusy() && !state.hasFileSelected());
        secondaryMenuItem.setVisible(!state.isBusy());
        ((BtUpdateSelectionBinding) getBinding()).progressLayout.setVisibility(state.isBusy() ? View.VISIBLE : View.GONE);

        ((BtUpdateSelectionBinding) getBinding()).primaryText.setText(state.getPrimaryText());
        ((BtUpdateSelectionBinding) getBinding()).secondaryText.setText(state.getSecondaryText());
        ((BtUpdateSelectionBinding) getBinding()).messageView.setVisibility(state.isErrorVisible() ? View.VISIBLE : View.GONE);
        ((BtUpdateSelectionBinding) getBinding()).selectButton.setVisibility(state.isSelectVisible() ? View.VISIBLE : View.GONE);
    }

    private void launchFilePicker() {
        Intent chooseIntent = new Intent(Intent.ACTION_GET_CONTENT);
        chooseIntent.setType("application/*");
        chooseIntent.putExtra(Intent.EXTRA_MIME_TYPES, FIRMWARE_MIME_TYPES);
        // Restricts the picker to data already on the device.
        chooseIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        chooseIntent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            pickerLauncher.launch(chooseIntent);
        } catch (ActivityNotFoundException e) {
            Log.e("BtUpdateFragment", "No activity for firmware file select");
            e.printStackTrace();
        }
    }

}
