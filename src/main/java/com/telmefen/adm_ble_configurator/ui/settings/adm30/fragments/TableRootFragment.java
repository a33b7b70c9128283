/*
 * Hosts a two-tab pager over the current device table and turns toolbar and button clicks into
 * calls on TableViewModel: startLoading, syncTable, releaseTable and addRow. setupViews wires the
 * pager, tabs and buttons, and setupObservers starts table loading, registers the view model as a
 * view-lifecycle observer and maps its transfer and status LiveData to dialogs. One progress
 * dialog is reused across transfers. It is closed half a second after a completed transfer, at
 * once on any error, and when the view is destroyed. onDestroyView undoes the observer
 * registration and detaches the pager and the mediator before clearing the binding.
 */
package com.telmefen.adm_ble_configurator.ui.settings.adm30.fragments;

import app.table.ui.TablePagerAdapter;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.tabs.TabLayoutMediator;

import app.ui.binding.PagerBinding;

import terminal.ui.AlertDialogBuilder;

import app.events.StatusCode;
import app.events.TransferEventType;

import app.table.DeviceTable;

import app.ui.ToastUtils;
import app.ui.util.SingleClickListener;

import com.telmefen.adm_ble_configurator.R;

import table.viewmodel.TableViewModel;

/**
 * The Hilt base casts each instance to this class in injectOnce on first attach and hands it to
 * the generated component, so this must stay the concrete subclass of that base.
 */
public class TableRootFragment extends HiltSettings30Fragment<TableViewModel, PagerBinding> {

    // ── State ────────────────────────────────────────────────────────────────
    private TabLayoutMediator tabMediator;
    /**
     * Built lazily on the first transfer start and kept afterwards; only its title changes between
     * downloads and uploads.
     */
    private AlertDialog progressDialog;

    /**
     * Bound to the main looper so the delayed dismissal runs on the UI thread whichever thread
     * posts it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TableRootFragment() {
        super(true);
    }

    // ── Factory ───────────────────────────────────────────────────────────────
    @Override
    protected TableViewModel createViewModel() {
        // Scoped to this fragment; ViewModelProvider(this) takes the fragment's default factory,
        // which the Hilt base supplies.
        return new ViewModelProvider(this).get(TableViewModel.class);
    }

    @Override
    protected PagerBinding createBinding(LayoutInflater inflater,
                                         ViewGroup container) {
        // attachToParent is false because the fragment machinery adds the returned root view to
        // the container itself.
        return PagerBinding.inflate(inflater, container, false);
    }

    // ── UI setup ─────────────────────────────────────────────────────────────
    @Override
    protected void setupViews() {
        // The child fragment manager and this fragment's lifecycle make the pages children of this
        // fragment.
        binding.viewPager.setAdapter(
                new TablePagerAdapter(getChildFragmentManager(), getLifecycle()));

        // Tab titles by position
        tabMediator = new TabLayoutMediator(
                binding.tabLayout, binding.viewPager,
                (tab, position) -> tab.setText(
                        position == 0 ? 2131952033 : 2131951911));
        // Must follow setAdapter: TabLayoutMediator.attach throws IllegalStateException when the
        // ViewPager2 has no adapter.
        tabMediator.attach();

        // Toolbar action buttons
        binding.button4.setOnClickListener(new SingleClickListener(v -> confirmSave()));
        binding.button5.setOnClickListener(new SingleClickListener(v -> confirmSend()));
        binding.button3.setOnClickListener(new SingleClickListener(v -> showConfirmDialog()));
        binding.button1.setOnClickListener(new SingleClickListener(v -> exportData()));
        binding.button2.setOnClickListener(new SingleClickListener(v -> onHelpButtonClick(v)));
    }

    // ── Toolbar ───────────────────────────────────────────────────────────────
    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.inflateMenu(2131623943);
        toolbar.setOnMenuItemClickListener(this::onMenuItemSelected);
    }

    private boolean onMenuItemSelected(MenuItem item) {
        final int id = item.getItemId();

        // The icon is chosen from the state before the toggle. A visible panel becomes GONE and
        // takes the first icon, and a hidden one becomes VISIBLE and takes the second.
        if (id == 2131297071) {
            // Shows or hides the extra buttons panel
            boolean visible = binding.cardView.getVisibility() == View.VISIBLE;
            binding.cardView.setVisibility(visible ? View.GONE : View.VISIBLE);
            item.setIcon(visible ? 2131230939
                    : 2131230938);
            return true;

        } else if (id == 2131297072) {
            // Same path as button5, so the menu item and the button run the same table checks.
            confirmSend();
            return true;
        }
        // False leaves unknown items to other menu handlers.
        return false;
    }

    // ── Observers ─────────────────────────────────────────────────────────────
    @Override
    protected void setupObservers() {
        // The view lifecycle owner makes observers stop with the view, so a recreated view does
        // not get duplicate observers.
        final LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
        // Started before the view model is registered as a lifecycle observer
        viewModel.ensureTableLoaded();
        // Paired with removeObserver in onDestroyView.
        lifecycleOwner.getLifecycle().addObserver(viewModel);
        viewModel.getTransferEvent().observe(lifecycleOwner,
                e -> handleTransferEvent((TransferEventType) e));
        viewModel.getStatus().observe(lifecycleOwner,
                status -> handleStatusEvent((StatusCode) status));
    }

    // ── Transfer events ───────────────────────────────────────────────────────
    private void handleTransferEvent(TransferEventType event) {
        // Computed before the early return so the error dialog knows the failed direction; every
        // upload event yields false.
        final boolean isDownload = event == TransferEventType.TYPE_DOWNLOAD_COMPLETED
                || event == TransferEventType.TYPE_DOWNLOAD_STARTED
                || event == TransferEventType.TYPE_DOWNLOAD_FAILED;

        // Failure events return here and never reach the switch below.
        if (event == TransferEventType.TYPE_DOWNLOAD_FAILED
                || event == TransferEventType.TYPE_UPLOAD_FAILED) {
            showTransferErrorDialog(isDownload);
            return;
        }

        // Only start and completion events act; any other type is ignored.
        switch (event) {
            case TYPE_DOWNLOAD_STARTED:
            case TYPE_UPLOAD_STARTED:
                showProgressDialog(isDownload);
                break;

            case TYPE_DOWNLOAD_COMPLETED:
            case TYPE_UPLOAD_COMPLETED:
                // Closes the progress dialog after a short delay
                mainHandler.postDelayed(this::dismissProgressDialog, 500);
                break;

            default:
                break;
        }
    }

    // ── Status error ──────────────────────────────────────────────────────────
    private void handleStatusEvent(StatusCode status) {
        // Every other status is ignored.
        if (status == StatusCode.STATUS_ERROR) {
            showStatusErrorDialog();
        }
    }

    // ── Event handler methods ─────────────────────────────────────────────────

    // Retries the failed transfer in the same direction
    private void onRetryDialogResult(final boolean isDownload,
                                     final DialogInterface dialog,
                                     final int id) {
        // Going back through the confirmations reruns their checks: a failed download reaches
        // startLoading only if the dirty check allows it, and a failed upload reaches syncTable
        // only when no row is flagged.
        if (isDownload) confirmSave();
        else            confirmSend();
    }

    private void onBackDialogResult(final DialogInterface dialog,
                                    final int id) {
        dialog.dismiss();
        // Leaves the screen after the user declines to retry.
        requireActivity().onBackPressed();
    }

    private void onSaveDialogResult(final DialogInterface dialog,
                                    final int id) {
        dialog.dismiss();
        // Same call as confirmSave's branch without confirmation.
        viewModel.startLoading();
    }

    private void onSendDialogResult(final DialogInterface dialog,
                                    final int id) {
        dialog.dismiss();
        // Reached only from confirmSend's confirmation branch, which needs a table with no flagged
        // row.
        viewModel.syncTable();
    }

    // ── Button handlers ───────────────────────────────────────────────────────

    private void onConfirmClicked(final DialogInterface dialog, final int id) {
        dialog.dismiss();
        viewModel.releaseTable();
    }

    private void onHelpButtonClick(View v) {
        ToastUtils.navigateFromFragment(this, 2131296351);
    }

    // ── Dialogs ───────────────────────────────────────────────────────────────

    private void showConfirmDialog() {
        new AlertDialogBuilder(requireContext())
                .setTitle(2131952985)
                .setMessage(2131952984)
                .setPositiveButton(2131951982, this::onConfirmClicked)
                .setNegativeButton(2131951981, (d, w) -> d.dismiss())
                .show();
    }

    private void showTransferErrorDialog(final boolean isDownload) {
        // Closes the progress dialog first so the error dialog is not left behind it.
        if (isAdded()) dismissProgressDialog();

        // Not cancelable, so the user must pick retry or back.
        new AlertDialogBuilder(requireContext())
                .setTitle(2131952961)
                .setMessage(2131952960)
                .setPositiveButton(2131952909, (d, w) -> onRetryDialogResult(isDownload, d, w))
                .setNegativeButton(2131951981, (d, w) -> onBackDialogResult(d, w))
                .setCancelable(false)
                .show();
    }

    private void showStatusErrorDialog() {
        if (isAdded()) dismissProgressDialog();

        new AlertDialogBuilder(requireContext())
                .setTitle(2131952058)
                .setMessage(2131952962)
                .setPositiveButton(2131951983, (d, w) -> d.dismiss())
                .show();
    }

    private void showProgressDialog(final boolean isDownload) {
        // create() rather than show(), so the title below is set before the first display.
        if (progressDialog == null) {
            progressDialog = new AlertDialogBuilder(requireContext())
                    .setView(2131493061)
                    .setCancelable(false)
                    .create();
        }
        // Set on every call because the same dialog serves both directions.
        progressDialog.setTitle(isDownload
                ? 2131952986
                : 2131952979);
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        // Null when no transfer has started yet, for example on a completion event or in
        // onDestroyView.
        if (progressDialog != null) progressDialog.dismiss();
    }

    // ── Save / Send confirmations ─────────────────────────────────────────────

    // Asks for confirmation when the table requires it, otherwise saves right away
    private void confirmSave() {
        // Null while no table is loaded.
        final DeviceTable current = viewModel.getCurrentTable().getValue();
        // Only a dirty table asks first. A clean table, or none at all, goes straight to
        // startLoading.
        if (current != null && current.getDirty()) {
            new AlertDialogBuilder(requireContext())
                    .setTitle(2131952958)
                    .setMessage(2131952957)
                    .setPositiveButton(2131951652, this::onSaveDialogResult)
                    .setNegativeButton(2131951981, (d, w) -> d.dismiss())
                    .show();
        } else {
            viewModel.startLoading();
        }
    }

    // Shows an error when there is no table or sending is not allowed, otherwise asks for confirmation
    private void confirmSend() {
        final DeviceTable current = viewModel.getCurrentTable().getValue();
        // A missing table or any flagged row shows only a neutral button, so syncTable cannot be
        // reached from here.
        if (current == null || current.hasFlaggedRow()) {
            new AlertDialogBuilder(requireContext())
                    .setTitle(2131952972)
                    .setMessage(2131952971)
                    .setNeutralButton(2131951983, (d, w) -> d.dismiss())
                    .show();
        } else {
            new AlertDialogBuilder(requireContext())
                    .setTitle(2131952981)
                    .setMessage(2131952980)
                    .setPositiveButton(2131951663, this::onSendDialogResult)
                    .setNegativeButton(2131951981, (d, w) -> d.dismiss())
                    .show();
        }
    }

    // ── Export ────────────────────────────────────────────────────────────────
    private void exportData() {
        // The child fragment manager is handed to the view model, which the addRow call uses.
        viewModel.addRow(getChildFragmentManager());
    }

    // ── Lifecycle cleanup ─────────────────────────────────────────────────────
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the observer added in setupObservers, so the view model does not keep getting
        // lifecycle callbacks for a destroyed view.
        getViewLifecycleOwner().getLifecycle().removeObserver(viewModel);
        // Closes an open progress dialog so it does not outlive the view.
        dismissProgressDialog();
        // Detach the pager adapter and the tab mediator before the binding is dropped
        binding.viewPager.setAdapter(null);
        // Detaching removes the mediator's listeners from the tab layout and pager before the
        // views are released.
        tabMediator.detach();
        binding = null;
    }
}
