/*
 * Screen where the user picks device types and an optional timeout, starts a catch scan in
 * CatchViewModel, and collects the caught rows in a RecyclerView through CatchAdapter. setUpViews
 * wires the buttons, the timeout switch and the slider. setUpListeners creates the adapter and
 * observes the status and action LiveData through FunctionObserver. Status changes enable or
 * disable controls, and updateMode swaps button1 between starting and stopping the scan. Each
 * created action adds a row. Saving submits all rows and leaves the screen. The status, action and
 * menu handlers use the adapter, so setUpListeners must run before any of them fire.
 */
package com.telmefen.adm_ble_configurator.ui.settings.adm30.auto_catch;

import app.brirevio.CatchAdapter;
import app.brirevio.CatchRowPair;
import app.brirevio.CatchViewModel;
import app.brirevio.SliderListener;

import app.device.DeviceType;

import app.events.CatchAction;
import app.events.StatusCode;

import app.ui.MessageUtils;

import app.ui.binding.DetailBinding;

import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.slider.Slider;
import com.telmefen.adm_ble_configurator.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TableBrireVioFragment extends InjectedFragmentBase {

    public static final Companion Companion = new Companion(null);
    /**
     * Starts true and is flipped by the toolbar item; it picks that item's icon and is passed to
     * setAllSelected.
     */
    private boolean filterEnabled = true;

    private CatchAdapter adapter;
    /**
     * The first item of the toolbar menu; it is made visible when the first row arrives.
     */
    private android.view.MenuItem selectAllMenuItem;

    public static void onSliderChange(TableBrireVioFragment tableBrireVioFragment, Slider slider, float v, boolean b) {
        showSliderValue(tableBrireVioFragment, slider, v, b);
    }

    /**
     * button1's initial handler from setUpViews; it starts a scan the same way as
     * onSelectionStart, which updateMode(false) installs.
     */
    private static final void onFabStart(final TableBrireVioFragment tableBrireVioFragment, View view) {
        tableBrireVioFragment.startCatchForSelection();
    }

    private static final void onSelectionStart(final TableBrireVioFragment tableBrireVioFragment, View view) {
        tableBrireVioFragment.startCatchForSelection();
    }

    private final void startCatchForSelection() {
        // The timeout is 120 when the switch is off. When the switch is on, the slider value is
        // truncated to an int, so 45.7 becomes 45.
        int timeOut = 120;
        if (((DetailBinding) getBinding()).switchView.isChecked()) {
            timeOut = (int) ((DetailBinding) getBinding()).slider.getValue();
        }
        // Types are added in checkbox order, except that checkBox5 (EURODUT) comes last. The third
        // argument to startScan is true only while the adapter holds no rows.
        List<DeviceType> devices = new ArrayList<>();
        if (((DetailBinding) getBinding()).checkBox1.isChecked()) {
            devices.add(DeviceType.ADM31);
        }
        if (((DetailBinding) getBinding()).checkBox2.isChecked()) {
            devices.add(DeviceType.ADM32);
        }
        if (((DetailBinding) getBinding()).checkBox3.isChecked()) {
            devices.add(DeviceType.ADM35);
        }
        if (((DetailBinding) getBinding()).checkBox4.isChecked()) {
            devices.add(DeviceType.ESDUT);
        }
        if (((DetailBinding) getBinding()).checkBox6.isChecked()) {
            devices.add(DeviceType.TECHDUT);
        }
        if (((DetailBinding) getBinding()).checkBox7.isChecked()) {
            devices.add(DeviceType.TECHGNOM);
        }
        if (((DetailBinding) getBinding()).checkBox5.isChecked()) {
            devices.add(DeviceType.EURODUT);
        }
        ((CatchViewModel) getViewModel()).startScan(timeOut, devices, adapter.getItemCount() == 0);
    }

    /**
     * Shows the slider group only while the timeout switch is checked.
     */
    private static final void onSwitchChanged(final TableBrireVioFragment tableBrireVioFragment, CompoundButton compoundButton, boolean z) {
        ((DetailBinding) tableBrireVioFragment.getBinding()).group.setVisibility(z ? View.VISIBLE : View.GONE);
    }

    /**
     * The value is truncated before display, so 30.0 shows as "30" followed by the seconds string.
     */
    private static final void showSliderValue(final TableBrireVioFragment tableBrireVioFragment, Slider slider, float v, boolean b) {
        ((DetailBinding) tableBrireVioFragment.getBinding()).label3.setText((int) v + " " + tableBrireVioFragment.getString(R.string.seconds));
    }

    private static final void onSaveClicked(final TableBrireVioFragment tableBrireVioFragment, View view) {
        tableBrireVioFragment.saveSelectedRows();
    }

    /**
     * Only actionSelectAll is consumed; any other id returns false. Toggling from true sets the
     * visibility-off icon and deselects all rows, and toggling back selects them all again.
     */
    private static final boolean onMenuItemClicked(TableBrireVioFragment tableBrireVioFragment, android.view.MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        switch (item.getItemId()) {
            case R.id.actionSelectAll:
                tableBrireVioFragment.filterEnabled = !tableBrireVioFragment.filterEnabled;
                item.setIcon(tableBrireVioFragment.filterEnabled ? R.drawable.ic_baseline_visibility_24 : R.drawable.ic_baseline_visibility_off_24);
                tableBrireVioFragment.adapter.setAllSelected(tableBrireVioFragment.filterEnabled);
                break;
            default:
                return false;
        }
        return true;
    }

    private static final Unit onStatusChanged(TableBrireVioFragment tableBrireVioFragment, StatusCode startStatus) {
        // While the status is STATUS_WAITING, both buttons, the switch and the slider are
        // disabled; any other status, null included, enables them.
        boolean isCaching = startStatus == StatusCode.STATUS_WAITING;
        ((DetailBinding) tableBrireVioFragment.getBinding()).button1.setEnabled(!isCaching);
        ((DetailBinding) tableBrireVioFragment.getBinding()).switchView.setEnabled(!isCaching);
        ((DetailBinding) tableBrireVioFragment.getBinding()).slider.setEnabled(!isCaching);
        ((DetailBinding) tableBrireVioFragment.getBinding()).button2.setEnabled(!isCaching);
        // A null status skips the switch, since switching on a null enum would throw
        // NullPointerException.
        if (startStatus != null) switch (startStatus) {
            case STATUS_STARTED:
                tableBrireVioFragment.updateMode(true);
                break;
            case STATUS_STOPPED:
                tableBrireVioFragment.updateMode(false);
                break;
            // An error only shows a snackbar and falls through to default, so the mode is left
            // unchanged.
            case STATUS_ERROR:
                MessageUtils.showSnackbar(R.string.brirevio_status_error, ((DetailBinding) tableBrireVioFragment.getBinding()).getRoot());
            default:
                break;
        }
        return Unit.INSTANCE;
    }

    /**
     * The true flag is passed to the base as hasViewModel; createViewModel supplies that view
     * model.
     */
    public TableBrireVioFragment() {
        super(true);
    }

    @Override
    protected CatchViewModel createViewModel() {
        // The provider is scoped to this fragment and uses its default factory, which here is the
        // Hilt factory from the base class.
        return new ViewModelProvider(this).get(CatchViewModel.class);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only a scan still in STATUS_STARTED is stopped when the view goes away; any other status
        // leaves the view model untouched.
        if (((CatchViewModel) getViewModel()).getStatusLiveData().getValue() == StatusCode.STATUS_STARTED) {
            ((CatchViewModel) getViewModel()).stopScan();
        }
    }

    @Override
    protected DetailBinding createBinding(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // The layout is inflated without attaching it to viewGroup.
        DetailBinding inflate = DetailBinding.inflate(layoutInflater, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
        return inflate;
    }

    @Override
    protected void setUpViews() {
        ((DetailBinding) getBinding()).button1.setOnClickListener(view -> onFabStart(this, view));
        ((DetailBinding) getBinding()).switchView.setOnCheckedChangeListener((compoundButton, z) -> onSwitchChanged(this, compoundButton, z));
        ((DetailBinding) getBinding()).slider.addOnChangeListener(new SliderListener(this));
        ((DetailBinding) getBinding()).button2.setOnClickListener(view -> onSaveClicked(this, view));
    }

    @Override
    protected void onToolbarCreated(Toolbar toolbar) {
        Intrinsics.checkNotNullParameter(toolbar, "toolbar");
        // getItem(0) takes the select-all entry to be the first item of action_list.
        toolbar.inflateMenu(R.menu.action_list);
        android.view.MenuItem item = toolbar.getMenu().getItem(0);
        Intrinsics.checkNotNullExpressionValue(item, "getItem(...)");
        selectAllMenuItem = item;
        toolbar.setOnMenuItemClickListener(item1 -> onMenuItemClicked(this, item1));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
    }

    @Override
    protected void setUpListeners() {
        // Observing with the view lifecycle owner removes the observers when the view is
        // destroyed, so they never touch a stale binding.
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        Intrinsics.checkNotNullExpressionValue(viewLifecycleOwner, "getViewLifecycleOwner(...)");
        // The adapter is created here, before the observers are registered, so their callbacks
        // find it non-null.
        adapter = new CatchAdapter(((CatchViewModel) getViewModel()).getProtocol());
        ((DetailBinding) getBinding()).recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        ((DetailBinding) getBinding()).recyclerView.setAdapter(adapter);
        ((CatchViewModel) getViewModel()).getStatusLiveData().observe(viewLifecycleOwner, new FunctionObserver(it -> onStatusChanged(this, (StatusCode) it)));
        ((CatchViewModel) getViewModel()).getActionLiveData().observe(viewLifecycleOwner, new FunctionObserver(it -> onActionCreated(this, (CatchRowPair) it)));
    }

    /**
     * true means scanning: the switch is disabled, the progress bar is shown, and button1 turns
     * cyan, reads "stop scan" and stops the scan. false restores the accent "start scan" button.
     * The slider group shows only when stopped with the switch checked. The save button shows only
     * when stopped with at least one row, so stopping with 3 rows shows it and stopping with none
     * hides it.
     */
    private void updateMode(boolean isSelectionMode) {
        ((DetailBinding) getBinding()).switchView.setEnabled(!isSelectionMode);
        ((DetailBinding) getBinding()).progressIndicator.setVisibility(isSelectionMode ? View.VISIBLE : View.GONE);
        ((DetailBinding) getBinding()).button1.setBackgroundColor(androidx.core.content.ContextCompat.getColor(requireContext(),isSelectionMode ? R.color.cyan:R.color.accent));
        ((DetailBinding) getBinding()).button1.setText(isSelectionMode ? R.string.stop_scan : R.string.start_scan);
        ((DetailBinding) getBinding()).button1.setOnClickListener(isSelectionMode ? view -> onSelectAllClicked(this, view) : view -> onSelectionStart(this, view));
        ((DetailBinding) getBinding()).group.setVisibility(isSelectionMode || !((DetailBinding) getBinding()).switchView.isChecked() ? View.GONE : View.VISIBLE);
        ((DetailBinding) getBinding()).button2.setVisibility(adapter.getRows().size() > 0 && !isSelectionMode ? View.VISIBLE : View.GONE);
        // Every mode change also reports the new state in a snackbar.
        MessageUtils.showSnackbar(isSelectionMode ? R.string.brirevio_status_started : R.string.brirevio_status_stopped, ((DetailBinding) getBinding()).getRoot());
    }

    private final void saveSelectedRows() {
        ((CatchViewModel) getViewModel()).submitRows(adapter.getRows());
        // Submits every adapter row, then navigates back.
        requireActivity().onBackPressed();
    }

    private static final Unit onActionCreated(TableBrireVioFragment tableBrireVioFragment, CatchRowPair catchActionPair) {
        // Only ACTION_CREATED events add a row; any row hides the empty title and reveals the
        // select-all menu item.
        if (catchActionPair.getAction() == CatchAction.ACTION_CREATED) {
            tableBrireVioFragment.adapter.addRow(catchActionPair.getRow());
            ((DetailBinding) tableBrireVioFragment.getBinding()).titleText.setVisibility(View.GONE);
            tableBrireVioFragment.selectAllMenuItem.setVisible(true);
        }
        return Unit.INSTANCE;
    }

    /**
     * Installed on button1 while a scan runs; it stops the scan.
     */
    private static final void onSelectAllClicked(final TableBrireVioFragment tableBrireVioFragment, View view) {
        ((CatchViewModel) tableBrireVioFragment.getViewModel()).stopScan();
    }

    /**
     * Empty holder; the public constructor takes the marker and delegates to the private one.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

}
