/*
 * Drives the device scan screen: a filter panel with eight model checkboxes, an RSSI slider and a
 * switch feeds viewModel.filterDevices, and the device list is shown through a ScanAdapter for
 * which this fragment acts as DeviceListener for connect, rename and favorite actions.
 * setUpListeners observes four view model streams: filter state, visibility, export messages and
 * per-item list events. Report export runs from the menu: names are read from ArchiveHelper, one
 * is picked in a dialog, a date range is picked with reportLoader, and export codes then show
 * progress and offer to share the file. setUpViews must run before an export and setupRecycler
 * before any observer fires, since both create objects the handlers use.
 */
package com.telmefen.adm_ble_configurator.ui.scan;

import app.archive.ArchiveHelper;

import dialogbinding.DeviceRenameBinding;

import devicelist.ScanAdapter;

import app.model.AdmModel;

import app.resources.PermissionFragment;

import app.result.IntValue;

import app.ui.MessageUtils;

import app.ui.ToastUtils;

import app.ui.binding.FilterPanelBinding;

import app.util2.FileUtils;

import common.DeviceListener;

import common.VisibilityState;

import state.ScanState;

import device.Device;

import ui.datetime.DateTimePicker;

import terminal.ui.AlertDialogBuilder;

import com.telmefen.adm_ble_configurator.R;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.slider.Slider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ScanFragment extends ScanBaseFragment implements DeviceListener {
    private ScanAdapter adapter;
    private Menu menu;
    /**
     * Bound to the main looper, so the delayed stopRefreshing call runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Created in setUpViews; onExportFormatConfirmed shows it, so an export needs the views set up
     * first.
     */
    private DateTimePicker reportLoader;
    /**
     * Position of the checked report name: set to 0 when the dialog opens, changed by
     * onFormatSelected and read by onExportFormatConfirmed.
     */
    int selectedReportIndex;

    public ScanFragment() {
        super(true);
    }

    /**
     * menu stays null until onToolbarCreated, so visibility updates that arrive earlier are
     * ignored.
     */
    private void setMenuItemVisible(boolean visible) {
        if (menu != null) {
            MenuItem item = menu.findItem(R.id.select_devices);
            if (item != null) {
                item.setVisible(visible);
            }
        }
    }

    private void showErrorDialog() {
        new AlertDialogBuilder(requireContext())
            .setTextAndIconResource(R.string.dialog_error_title, R.drawable.error_icon)
            .setMessage(R.string.dialog_error_message)
            .setPositiveButton(R.string.dialog_ok, null)
            .show();
    }

    /**
     * Resets only the widgets; onResetClicked applies the result afterwards with
     * startScanWithFilters.
     */
    private void resetFilters() {
        checkAllModels();
        resetSlider();
        binding.switchView.setChecked(false);
    }

    private void checkAllModels() {
        binding.checkBox1.setChecked(true);
        binding.checkBox2.setChecked(true);
        binding.checkBox3.setChecked(true);
        binding.checkBox4.setChecked(true);
        binding.checkBox5.setChecked(true);
        binding.checkBox6.setChecked(true);
        binding.checkBox7.setChecked(true);
        binding.checkBox8.setChecked(true);
    }

    private void resetSlider() {
        // With 120 the label reads "-120" followed by the RSSI text, through onSliderChanged.
        binding.slider.setValue(120.0F);
    }

    /**
     * Filters are applied before the scan restarts, and the refresh spinner is hidden after a
     * fixed 500 ms whatever the scan does.
     */
    private void refreshScan() {
        startScanWithFilters();
        viewModel.restartScan();
        handler.postDelayed(this::stopRefreshing, 500L);
    }

    private void startScanWithFilters() {
        // The float is cut to an int, so 85.7 becomes 85, and it is sent as a positive number;
        // only the labels add the minus sign.
        int rssi = (int) binding.slider.getValue();
        List<AdmModel> models = selectedModels();
        boolean enabled = binding.switchView.isChecked();
        viewModel.filterDevices(models, rssi, enabled);
    }

    private List<AdmModel> selectedModels() {
        List<AdmModel> list = new ArrayList<>();

        if (binding.checkBox1.isChecked()) list.add(AdmModel.ADM30);
        // Checkbox 2 adds two models, so with every box checked the list holds nine entries; with
        // none checked an empty list is sent.
        if (binding.checkBox2.isChecked()) {
            list.add(AdmModel.ADM31);
            list.add(AdmModel.ADM31_RECORDER);
        }
        if (binding.checkBox3.isChecked()) list.add(AdmModel.ADM32);
        if (binding.checkBox4.isChecked()) list.add(AdmModel.ADM33);
        if (binding.checkBox5.isChecked()) list.add(AdmModel.ADM34);
        if (binding.checkBox6.isChecked()) list.add(AdmModel.ADM35);
        if (binding.checkBox7.isChecked()) list.add(AdmModel.ADM37);
        if (binding.checkBox8.isChecked()) list.add(AdmModel.DFU);

        return list;
    }

    private void bindListeners() {
        binding.slider.addOnChangeListener((slider, progress, fromUser) ->
                onSliderChanged(slider, progress, fromUser));
        binding.label2.setOnClickListener(v -> onToggleFilterClicked(v));
        binding.button.setOnClickListener(v -> onScanClicked(v));
        binding.image1.setOnClickListener(v -> onResetClicked(v));
        binding.image2.setOnClickListener(v -> onCheckAllClicked(v));
        binding.image3.setOnClickListener(v -> onResetSliderClicked(v));
    }

    /**
     * Change animations are turned off, so refreshItem updates redraw a row in place. The adapter
     * gets the view model's device list and this fragment as its listener.
     */
    private void setupRecycler(List<Device> devices) {
        SimpleItemAnimator animator = new DefaultItemAnimator();
        animator.setSupportsChangeAnimations(false);
        binding.recyclerView.setItemAnimator(animator);
        binding.recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);
        binding.recyclerView.setLayoutManager(manager);
        adapter = new ScanAdapter(devices, this);
        binding.recyclerView.setAdapter(adapter);

        binding.refreshLayout.setOnRefreshListener(this::refreshScan);
    }

    private void stopRefreshing() {
        binding.refreshLayout.setRefreshing(false);
    }

    private void onCheckAllClicked(View view) {
        checkAllModels();
    }

    private void onResetSliderClicked(View view) {
        resetSlider();
    }

    /**
     * For progress 95.0 the label becomes "-95" plus the RSSI string; Locale.ENGLISH keeps the
     * digits ASCII.
     */
    private void onSliderChanged(Slider slider, float progress, boolean fromUser) {
        binding.label4.setText(
                String.format(Locale.ENGLISH, "-%d %s", (int)progress, getString(R.string.rssi))
        );
    }

    /**
     * The first tap opens the panel; a tap while it is open applies the filters, and updateState
     * hides the panel again.
     */
    private void onToggleFilterClicked(View view) {
        if (binding.group.getVisibility() == View.VISIBLE) {
            startScanWithFilters();
        } else {
            binding.group.setVisibility(View.VISIBLE);
        }
    }

    private void onScanClicked(View view) {
        startScanWithFilters();
    }

    private void onResetClicked(View view) {
        resetFilters();
        startScanWithFilters();
    }

    private void onNameEntered(DeviceRenameBinding dialogBinding,
                               Device device,
                               DialogInterface dialog,
                               int which) {
        // The dialog is closed before the name is read, and the text is sent as typed, with no
        // trimming or empty check.
        dialog.dismiss();
        String name = dialogBinding.input.getText().toString();
        viewModel.renameDevice(device, name);
    }


    private boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.local_firmware:
                ToastUtils.navigateFromFragment(this, R.id.action_navigate_to_firmware);
                return true;
            case R.id.select_devices:
                // The view model is told that the user stopped scanning before the screen changes
                // to multi-select.
                viewModel.setUserStopped();
                ToastUtils.navigateFromFragment(this,
                        R.id.action_navigate_to_multiselect_devices);
                return true;
            case R.id.export_reports:
                chooseExportFormat();
                return true;
            default:
                return false;
        }
    }

    private void updateState(ScanState state) {
        // With no selected device, no RSSI and the filter off, the reset icon is hidden and the
        // label shows the search prompt.
        boolean shouldHide = !state.hasSelectedDevice() &&
                !state.hasRssi() && !state.isFilterEnabled();

        binding.image1.setVisibility(shouldHide ? View.GONE : View.VISIBLE);
        binding.switchView.setChecked(state.isFilterEnabled());
        binding.slider.setValue(state.getSliderValue());

        List<AdmModel> models = state.getModels();
        // When reading state back, checkbox 2 follows ADM31_RECORDER alone, though selectedModels
        // adds both ADM31 models for it.
        binding.checkBox1.setChecked(models.contains(AdmModel.ADM30));
        binding.checkBox2.setChecked(models.contains(AdmModel.ADM31_RECORDER));
        binding.checkBox3.setChecked(models.contains(AdmModel.ADM32));
        binding.checkBox4.setChecked(models.contains(AdmModel.ADM33));
        binding.checkBox5.setChecked(models.contains(AdmModel.ADM34));
        binding.checkBox6.setChecked(models.contains(AdmModel.ADM35));
        binding.checkBox7.setChecked(models.contains(AdmModel.ADM37));
        binding.checkBox8.setChecked(models.contains(AdmModel.DFU));

        if (shouldHide) {
            binding.label2.setText(R.string.tap_to_search_for_adm);
        } else {
            // Parts are joined only when earlier text exists: filter on, selected name "Alpha" and
            // RSSI 80 give the filter text, a space, "Alpha", a newline and "RSSI: -80".
            StringBuilder builder = new StringBuilder();

            if (state.isFilterEnabled()) {
                builder.append(getString(R.string.filter));
            }

            if (state.hasSelectedDevice()) {
                builder.append(builder.length() == 0 ? "" : " ");
                builder.append(state.getSelectedName());
            }

            if (state.hasRssi()) {
                builder.append(builder.length() == 0 ? "" : "\n");
                builder.append(String.format(Locale.ENGLISH, "RSSI: -%d", state.getSliderValue()));
            }

            binding.label2.setText(builder.toString());
        }

        // The filter panel is collapsed on every state update.
        binding.group.setVisibility(View.GONE);

        if (state.shouldRefreshList()) {
            // adapter exists here because setUpListeners calls setupRecycler before registering
            // this observer.
            adapter.resetAll();
        }
    }

    private void updateVisibility(VisibilityState state) {
        setMenuItemVisible(state.isMenuVisible());
        binding.recyclerView.setVisibility(state.isListVisible() ? View.VISIBLE : View.GONE);
    }

    private void shareFile(Context context, File file, View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/csv");
        // The content URI uses the package name plus ".provider" as authority, and the read grant
        // lets the chosen app open the file.
        Uri uri = FileProvider.getUriForFile(
                requireContext(),
                context.getPackageName() + ".provider",
                file
        );
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Create a chooser dialog
        startActivity(Intent.createChooser(intent, getString(R.string.share_via)));

    }

    private void handleExportState(IntValue value) {
        // Each value is consumed so it is handled once, even if the observer sees it again. Code 2
        // opens reports, 5 shows progress, 6 ends progress and offers the file, 4 shows the error
        // dialog.
        if (!value.isConsumed()) {
            value.consume();
            if (value.getValue() == 2) {
                ToastUtils.navigateFromFragment(this, R.id.action_navigate_to_reports);
            } else if (value.getValue() == 5) {
                binding.progressBar.setVisibility(View.VISIBLE);
                MessageUtils.showSnackbar(R.string.generating_reports, binding.getRoot());
            } else if (value.getValue() == 6) {
                binding.progressBar.setVisibility(View.GONE);
                File file = viewModel.getReportFile();
                // Without a file only the plain "created" message is shown, with no share action.
                if (file == null) {
                    MessageUtils.showSnackbar(R.string.reports_created, binding.getRoot());
                    return;
                }
                // On releases newer than Q the file is also added to the MediaStore; the MIME type
                // follows the format setting, which defaults to "XLS", and only "CSV" switches it
                // to text/csv.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    String appName = PreferenceManager.getDefaultSharedPreferences(requireActivity().getBaseContext())
                            .getString(getString(R.string.pref_format_label), "XLS");
                    String type = "application/vnd.ms-excel";
                    if (appName.equals("CSV"))
                        type = "text/csv";

                    FileUtils.insertIntoMediaStore(requireContext(),
                            file, type);
                }

                // The share action runs later when the snackbar button is tapped, so it uses this
                // application context instead of calling requireContext then.
                Context context = requireContext().getApplicationContext();
                MessageUtils.showTextSnackbarWithAction(
                        getString(R.string.reports_created),
                        getString(R.string.share),
                        view -> shareFile(context, file, view),
                        binding.getRoot(),
                        true);
            } else if (value.getValue() == 4) {
                showErrorDialog();
            } else if (value.getValue() == 4) {
                MessageUtils.showSnackbar(R.string.error, binding.getRoot());
            }
        }
    }

    private void handleReportState(ScanViewModel.ScanEvent event) {
        // Types 1 and 2 act on the row at event.getIndex(), 3 resets the whole list, and other
        // types are consumed without effect.
        if (!event.isConsumed()) {
            event.consume();
            if (event.getType() == 1) {
                adapter.refreshItem(event.getIndex());
            } else if (event.getType() == 2) {
                adapter.markSelected(event.getIndex());
            } else if (event.getType() == 3) {
                adapter.resetAll();
            }
        }
    }

    private void onFormatSelected(DialogInterface dialog,
                                  int which) {
        selectedReportIndex = which;
    }

    private void onExportFormatConfirmed(String[] names,
                                         DialogInterface dialog,
                                         int which) {
        // For the positive button, which identifies the button, not a list row, so the index
        // stored by onFormatSelected picks the name; a null or empty name shows an error instead
        // of the picker.
        final String reportName = names[selectedReportIndex];
        if (reportName == null || reportName.isEmpty()) {
            MessageUtils.showSnackbar(R.string.error, binding.getRoot());
        } else {
            reportLoader.show(new ReportRangeListener(this, reportName));
        }
    }

    @Override
    public void onConnect(Device device) {
        viewModel.connectDevice(device);
    }

    public void chooseExportFormat() {
        // A null or empty list shows an error dialog and offers no choice.
        String[] names = ArchiveHelper.listDeviceNames();

        if (names == null || names.length == 0) {
            new AlertDialogBuilder(requireContext())
                    .setTextAndIconResource(R.string.dialog_error_title, R.drawable.error_icon)
                    .setMessage(R.string.dialog_error_reports_message)
                    .setPositiveButton(R.string.dialog_ok, null)
                    .show();
        } else {
            // The dialog opens with the first item checked
            selectedReportIndex = 0;
            new AlertDialogBuilder(requireContext())
                    .setTextAndIconResource(R.string.dialog_choose_format, R.drawable.error_icon)
                    .setSingleChoiceItems(names, 0, (dialog, which) -> onFormatSelected(dialog, which))
                    .setNegativeButton(R.string.dialog_cancel, null)
                    .setPositiveButton(R.string.dialog_generate, (dialog, which) -> onExportFormatConfirmed(names, dialog, which))
                    .show();
        }
    }

    @Override
    public void onRename(Device device) {
        // A new dialog view is inflated on each call, and the save handler reads the name from
        // this same binding.
        DeviceRenameBinding daughterBinding =
                DeviceRenameBinding.inflate(getLayoutInflater());
        daughterBinding.layout.setHint(getString(R.string.advanced_settings_name));
        daughterBinding.layout
                .setHelperText(getString(R.string.advanced_settings_name_helper));
        daughterBinding.button.setText(
                getString(R.string.change));

        AlertDialogBuilder builder = new AlertDialogBuilder(requireContext())
                .setTextAndIconResource(R.string.rename_device,
                        R.drawable.update_icon);
        builder.setView(daughterBinding.getRoot());
        builder.setPositiveButton(R.string.dialog_save, (dialog, which) ->
                onNameEntered(daughterBinding, device, dialog, which))
                .setNegativeButton(R.string.dialog_cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    @Override
    protected ScanViewModel createViewModel() {
        // The provider uses this fragment's default factory, which ScanBaseFragment overrides to
        // go through the injection component.
        return new ViewModelProvider(this).get(ScanViewModel.class);
    }

    @Override
    public void onFavoriteToggled(Device dev) {
        // The message is chosen from the state before toggling: an already favorite device shows
        // the removed text.
        MessageUtils.showSnackbar(dev.isFavorite() ?
            R.string._item_removed : R.string.item_added , binding.getRoot());
        viewModel.toggleFavorite(dev);
    }

    @Override
    protected void setUpViews() {
        binding.progressBar.setVisibility(View.GONE);
        bindListeners();

        reportLoader = new DateTimePicker(requireContext());

        PermissionFragment fragment = new PermissionFragment();
        // replace, not add, so running setUpViews again does not stack a second permission
        // fragment in the container.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.permission_container, fragment)
                .commit();
    }

    @Override
    protected void onToolbarCreated(Toolbar toolbar) {
        toolbar.inflateMenu(R.menu.scan_menu); // Set the scan_menu file as the toolbar menu

        menu = toolbar.getMenu();

        // Every menu icon, and the overflow icon below, is tinted with the accent colour in SRC_IN
        // mode.
        for (int colorIndex = 0; colorIndex < menu.size(); colorIndex++) {
            MenuItem item = menu.getItem(colorIndex);
            if (item != null) {
                Drawable icon = item.getIcon();
                if (icon != null) {
                    icon.setColorFilter(getResources()
                            .getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                }
            }
        }

        Drawable overflowIcon = toolbar.getOverflowIcon();
        if (overflowIcon != null) {
            overflowIcon.setColorFilter(getResources()
                    .getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        }

        // Handle menu item clicks
        toolbar.setOnMenuItemClickListener(item ->
            ScanFragment.this.onMenuItemClick(item)
        );
    }

    @Override
    protected void setUpListeners() {
        final LifecycleOwner owner = getViewLifecycleOwner();
        // The view model follows the fragment's lifecycle, while the LiveData observers below use
        // the view lifecycle and are removed with the view.
        getLifecycle().addObserver(viewModel);

        // Must come before the observers, since updateState and handleReportState call the
        // adapter.
        setupRecycler(viewModel.getDevices());

        viewModel.getDeviceEvents().observe(owner,
                value -> updateState(value));

        viewModel.getStatusEvents().observe(owner,
                value -> updateVisibility(value));

        viewModel.getMessageEvents().observe(owner,
                values -> handleExportState(values));

        viewModel.getSensorEvents().observe(owner,
                values -> handleReportState(values));
    }

    @Override
    protected FilterPanelBinding createBinding(LayoutInflater inflater,
                                               ViewGroup container) {
        // The layout is not attached to container here; the caller adds the returned root.
        return FilterPanelBinding.inflate(inflater, container, false);
    }
}
