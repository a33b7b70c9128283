/*
 * Shows firmware-update progress. setUpListeners registers this fragment as the UpdateListener of
 * FirmwareProcessViewModel, and onStageChanged redraws the status text, progress bar, percent text
 * and success icon for each stage. The onCancelAction field decides what a back press does:
 * setUpViews points it at an abort dialog, and resetViews, run on error, success and abort, swaps
 * it for a plain return to the start destination and shows the pause and stop buttons. Error codes
 * are shown as two ints packed into one.
 */
package com.telmefen.uicommon.common_features.fwupdate_fragments;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import app.binding.BtUpdateProgressBinding;
import app.firmware.FirmwareProcessViewModel;
import app.fwupdate2.UpdateListener;
import app.fwupdate2.UpdateStage;
import app.navigation.FragmentNavigationKt;
import app.resources.DrawableIds;
import app.resources.ResourceStrings;
import app.ui.ToastUtils;
import app.ui.ViewUtils;
import app.util2.Logger;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import terminal.ui.AlertDialogBuilder;

import java.util.Arrays;
import java.util.Locale;

public final class BtUpdateProgressFragment extends InjectableFwUpdateFragment implements UpdateListener {
    /**
     * Starts as a no-op, so a back press before setUpViews does nothing. setUpViews and resetViews
     * replace it.
     */
    private Function0<Unit> onCancelAction = () -> noOp();

    public BtUpdateProgressFragment() {
        super(true);
    }

    private static final Unit noOp() {
        return Unit.INSTANCE;
    }

    /**
     * Puts i in the high 16 bits and the low 16 bits of i2 in the low half. Example: (1, 5) gives
     * 65541. Masking stops a negative i2 from overwriting the high half, so (1, -1) gives 65536 |
     * 65535 = 131071.
     */
    private final int packProgress(int i, int i2) {
        return (i << 16) | (i2 & 0xFFFF);
    }

    /**
     * Moves the screen into its end state: the progress views are hidden and the buttons for
     * leaving are shown.
     */
    private final void resetViews() {
        // From here on, back returns to start at once instead of asking for confirmation.
        onCancelAction = () -> animateHideViews(BtUpdateProgressFragment.this);
        ((BtUpdateProgressBinding) getBinding()).percentText.setVisibility(View.GONE);
        ((BtUpdateProgressBinding) getBinding()).progressBar.setVisibility(View.GONE);
        ((BtUpdateProgressBinding) getBinding()).successIcon.setVisibility(View.GONE);
        ((BtUpdateProgressBinding) getBinding()).pauseButton.setVisibility(View.VISIBLE);
        ((BtUpdateProgressBinding) getBinding()).pauseButton.setOnClickListener(view -> onPauseClicked(BtUpdateProgressFragment.this, view));
        ((BtUpdateProgressBinding) getBinding()).stopButton.setVisibility(((FirmwareProcessViewModel) getViewModel()).isUpdateAllowed() ? View.VISIBLE : View.GONE);
        ((BtUpdateProgressBinding) getBinding()).stopButton.setOnClickListener(view -> onStopClicked(BtUpdateProgressFragment.this, view));
    }

    @Override
    protected FirmwareProcessViewModel createViewModel() {
        return (FirmwareProcessViewModel) new ViewModelProvider(this).get(FirmwareProcessViewModel.class);
    }

    @Override
    protected BtUpdateProgressBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        BtUpdateProgressBinding inflate = BtUpdateProgressBinding.inflate(inflater, container, false);
        return inflate;
    }

    /**
     * Both buttons are disabled for 500 ms, so a tap during the navigation cannot start a second
     * action.
     */
    private static final Unit animateHideViews(BtUpdateProgressFragment btUpdateProgressFragment) {
        ViewUtils.disableViewTemporarily(((BtUpdateProgressBinding) btUpdateProgressFragment.getBinding()).pauseButton, 500);
        ViewUtils.disableViewTemporarily(((BtUpdateProgressBinding) btUpdateProgressFragment.getBinding()).stopButton, 500);
        FragmentNavigationKt.popToStart(btUpdateProgressFragment);
        return Unit.INSTANCE;
    }

    /**
     * Pause drops the device link and then leaves. The tapped button is blocked for 500 ms against
     * a double tap.
     */
    private static final void onPauseClicked(BtUpdateProgressFragment btUpdateProgressFragment, View view) {
        ViewUtils.disableViewTemporarily(view, 500);
        ((FirmwareProcessViewModel) btUpdateProgressFragment.getViewModel()).disconnectDevice();
        ToastUtils.popToStartFromFragment(btUpdateProgressFragment);
    }

    /**
     * Stop leaves first and then tells the view model to finish the update.
     */
    private static final void onStopClicked(BtUpdateProgressFragment btUpdateProgressFragment, View view) {
        ViewUtils.disableViewTemporarily(view, 500);
        ToastUtils.popToStartFromFragment(btUpdateProgressFragment);
        ((FirmwareProcessViewModel) btUpdateProgressFragment.getViewModel()).finishUpdate();
    }

    /**
     * During an active update a back press asks before aborting. The positive choice finishes the
     * update and leaves; the negative choice only closes the dialog.
     */
    private static final Unit showAbortDialog(BtUpdateProgressFragment btUpdateProgressFragment) {
        new AlertDialogBuilder(btUpdateProgressFragment.requireActivity())
                .setTextAndIconResource(ResourceStrings.abortDialogTitle, DrawableIds.dialogWarningIcon)
                .setMessage(ResourceStrings.abortDialogMessage)
                .setPositiveButton(ResourceStrings.abortPositiveLabel, (dialogInterface, i) ->
                        onAbortConfirmed(btUpdateProgressFragment, dialogInterface, i))
                .setNegativeButton(ResourceStrings.abortNegativeLabel, (dialogInterface, i) ->
                        onAbortDismissed(dialogInterface, i))
                .create()
                .show();
        return Unit.INSTANCE;
    }

    private static final void onAbortConfirmed(BtUpdateProgressFragment btUpdateProgressFragment, DialogInterface dialogInterface, int i) {
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
        ((FirmwareProcessViewModel) btUpdateProgressFragment.getViewModel()).finishUpdate();
        FragmentNavigationKt.popToStart(btUpdateProgressFragment);
    }

    private static final void onAbortDismissed(DialogInterface dialogInterface, int i) {
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
    }

    /**
     * Example: onError(7) calls showError(7, 0), so 7 << 16 = 458752 is passed to the
     * errorCodeFormat string. The ERROR stage with total 3 becomes showError(1, 3), which gives
     * 65539.
     */
    private final void showError(int i, int i2) {
        resetViews();
        TextView textView = ((BtUpdateProgressBinding) getBinding()).statusText;
        Object[] objArr = new Object[2];
        objArr[0] = UpdateStage.ERROR.getLabel(requireActivity());
        String string = getString(ResourceStrings.errorCodeFormat, packProgress(i, i2));
        objArr[1] = string;
        // Two lines: the ERROR stage label, then the formatted code.
        String format = String.format("%s\n%s", Arrays.copyOf(objArr, 2));
        textView.setText(format);
    }

    @Override
    protected void setUpViews() {
        onCancelAction = () -> showAbortDialog(BtUpdateProgressFragment.this);
        // The callback reads onCancelAction at press time, so later swaps by resetViews take
        // effect without registering the callback again.
        FragmentNavigationKt.addBackCallback(this, () -> runCancelAction(BtUpdateProgressFragment.this));
    }

    private static final Unit runCancelAction(BtUpdateProgressFragment btUpdateProgressFragment) {
        btUpdateProgressFragment.onCancelAction.invoke();
        return Unit.INSTANCE;
    }

    @Override
    protected void onToolbarCreated(Toolbar toolbar) {
        toolbar.setNavigationIcon((Drawable) null);
    }

    @Override
    protected void setUpListeners() {
        ((FirmwareProcessViewModel) getViewModel()).attachListener(this);
    }

    @Override
    public void onError(int i) {
        // Listener errors get sub-code 0; ERROR stage events use 1 and pass total as the sub-code.
        showError(i, 0);
    }

    @Override
    public void onStageChanged(UpdateStage status, int total) {
        Logger.log(this, "onStatusChanged: " + status + " | " + total);
        switch (status) {
            case START:
            case DEVICE_CONNECTION:
                ((BtUpdateProgressBinding) getBinding()).statusText.setText(status.getLabel(requireActivity()));
                break;
            case STARTED:
                ((BtUpdateProgressBinding) getBinding()).successIcon.setVisibility(View.GONE);
                ((BtUpdateProgressBinding) getBinding()).progressBar.setVisibility(View.VISIBLE);
                // A total of -1 means the size is unknown, so the bar spins and no percentage is
                // shown.
                if (total == -1) {
                    ((BtUpdateProgressBinding) getBinding()).progressBar.setIndeterminate(true);
                    ((BtUpdateProgressBinding) getBinding()).percentText.setVisibility(View.GONE);
                } else {
                    ((BtUpdateProgressBinding) getBinding()).progressBar.setIndeterminate(false);
                    ProgressBar progressBar = ((BtUpdateProgressBinding) getBinding()).progressBar;
                    // 0 is treated as 100, so the PROCESS branch sets absolute progress instead of
                    // counting steps.
                    if (total == 0) {
                        total = 100;
                    }
                    progressBar.setMax(total);
                    ((BtUpdateProgressBinding) getBinding()).progressBar.setProgress(0);
                    ((BtUpdateProgressBinding) getBinding()).percentText.setVisibility(View.VISIBLE);
                }
                ((BtUpdateProgressBinding) getBinding()).statusText.setText(UpdateStage.PROCESS.getLabel(requireActivity()));
                break;
            case PROCESS:
                // With max 100, total is taken as the current progress. Any other max counts each
                // PROCESS event as one step. Example: max 40 after 10 events gives progress 10, so
                // the percentage is 10 * 100 / 40 = 25.
                if (((BtUpdateProgressBinding) getBinding()).progressBar.getMax() == 100) {
                    ((BtUpdateProgressBinding) getBinding()).progressBar.setProgress(total);
                } else {
                    ((BtUpdateProgressBinding) getBinding()).progressBar.incrementProgressBy(1);
                }
                int percent = 0;
                // Integer division, so the percentage rounds down. A zero max would throw
                // ArithmeticException, which is caught and leaves the percentage at 0.
                try {
                    percent = ((BtUpdateProgressBinding) getBinding()).progressBar.getProgress() * 100
                            / ((BtUpdateProgressBinding) getBinding()).progressBar.getMax();
                } catch (ArithmeticException ex) {
                    ex.printStackTrace();
                }
                TextView textView = ((BtUpdateProgressBinding) getBinding()).percentText;
                Object[] objArr = new Object[1];
                objArr[0] = percent;
                // Locale.US keeps ASCII digits in the percentage whatever the device language.
                String format = String.format(Locale.US, "%d%%", Arrays.copyOf(objArr, 1));
                textView.setText(format);
                break;
            case COMPLETION:
                ((BtUpdateProgressBinding) getBinding()).statusText.setText(status.getLabel(requireActivity()));
                ((BtUpdateProgressBinding) getBinding()).successIcon.setVisibility(View.VISIBLE);
                ((BtUpdateProgressBinding) getBinding()).progressBar.setVisibility(View.GONE);
                ((BtUpdateProgressBinding) getBinding()).percentText.setVisibility(View.GONE);
                break;
            case ERROR:
                showError(1, total);
                break;
            case SUCCESS:
                resetViews();
                ((BtUpdateProgressBinding) getBinding()).statusText.setText(status.getLabel(requireActivity()));
                break;
            case ABORTED:
                resetViews();
                ((BtUpdateProgressBinding) getBinding()).statusText.setText(status.getLabel(requireActivity()));
                break;
            default:
                // Any stage not handled above is rejected with an exception rather than ignored.
                throw new NoWhenBranchMatchedException();
        }
    }
}
