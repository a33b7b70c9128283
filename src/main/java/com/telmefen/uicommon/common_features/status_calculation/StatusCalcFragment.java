/*
 * Screen that takes a typed value, submits it to StatusViewModel and lists each resulting FlagSet,
 * tagged with whichever ModelType is selected when that result arrives. setupRecycler builds the
 * list, the model picker dialog and the send button, and two observers tied to the view lifecycle
 * feed results into the adapter and surface error messages. updateAdapter dereferences
 * statusAdapter, so setupRecycler must have run before the first result is delivered. Each error
 * Message is shown once, as an inline field error plus a Snackbar whose action opens an info
 * dialog.
 */
package com.telmefen.uicommon.common_features.status_calculation;

import databinding.FragmentStatusCalcBinding;
import app.model.FlagSet;
import app.model.ModelType;
import extensions.TextInputLayoutExtensions;
import app.result.Message;
import app.status.StatusAdapter;
import app.status.StatusViewModel;

import kotlin.Unit;

import res.DrawableIds;
import res.LayoutIds;
import res.ResourceStrings;

import terminal.ui.AlertDialogBuilder;

import app.ui.DebouncedClickListener;
import app.ui.ViewUtils;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

public final class StatusCalcFragment extends StatusCalcHiltFragment {
    private StatusAdapter statusAdapter;
    private ArrayAdapter modelAdapter;
    /**
     * Kept on the fragment, not in the ViewModel; its ordinal is the preselected row of the
     * picker, and its value labels every new result row.
     */
    private ModelType selectedModel;

    public StatusCalcFragment() {
        super(true);
        // Starting model until the user picks another.
        this.selectedModel = ModelType.ADM333V2;
    }

    @Override
    protected StatusViewModel createViewModel() {
        return new ViewModelProvider(this).get(StatusViewModel.class);
    }

    @Override
    protected FragmentStatusCalcBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        var binding = FragmentStatusCalcBinding.inflate(inflater, container, false);
        return binding;
    }

    @Override
    protected void setupRecycler() {
        // A new adapter is created on each setup, so rows added before the view was rebuilt are
        // not carried over. The layout manager's orientation 1 is LinearLayoutManager.VERTICAL,
        // not reversed.
        this.statusAdapter = new StatusAdapter();
        ((FragmentStatusCalcBinding) this.getBinding()).rvFlags.setLayoutManager(new LinearLayoutManager(this.requireContext(), 1, false));

        RecyclerView recyclerView = ((FragmentStatusCalcBinding) this.getBinding()).rvFlags;
        StatusAdapter adapter = this.statusAdapter;
        recyclerView.setAdapter(adapter);
        var animator = new DefaultItemAnimator();
        // New rows animate in over 250 ms.
        animator.setAddDuration(250L);
        ((FragmentStatusCalcBinding) this.getBinding()).rvFlags.setItemAnimator(animator);
        ((FragmentStatusCalcBinding) this.getBinding()).rvFlags.setHasFixedSize(true);
        ((FragmentStatusCalcBinding) this.getBinding()).tvModel.setText(this.selectedModel.name());
        // Captured by the lambdas below, which call static helpers that take the fragment
        // explicitly.
        var fragment = this;
        // One listener instance is shared by modelLay and tvModel, so tapping either one opens the
        // same dialog.
        var clickListener = new DebouncedClickListener((view) -> {
            showModelDialog(fragment, view);
        });
        // Items are ModelType.values() in declaration order, so a row's position equals the enum
        // ordinal; showModelDialog and onModelSelected rely on this.
        this.modelAdapter = new ArrayAdapter(this.requireContext(), LayoutIds.modelItem, ModelType.values());
        ((FragmentStatusCalcBinding) this.getBinding()).modelLay.setOnClickListener(clickListener);
        ((FragmentStatusCalcBinding) this.getBinding()).tvModel.setOnClickListener(clickListener);
        ((FragmentStatusCalcBinding) this.getBinding()).btnCalc.setOnClickListener((view) -> {
            onSendClicked(fragment, view);
        });
    }

    @Override
    protected void observeErrors() {
        var lifecycleOwner = getViewLifecycleOwner();
        // The lambda returns Unit because FunctionObserver wraps a Kotlin Function1.
        var observer = new FunctionObserver((value) -> {
            return handleErrorEvent(this, (Message)value);
        });
        ((StatusViewModel)this.getViewModel()).getMessages().observe(lifecycleOwner, observer);
    }

    @Override
    protected void observeUpdates() {
        var lifecycleOwner = this.getViewLifecycleOwner();
        // Each FlagSet emitted by getResultLiveData becomes one new row while the view lifecycle
        // is active.
        var observer = new FunctionObserver((given0) -> {
            return updateAdapter(this, (FlagSet)given0);
        });
        ((StatusViewModel)this.getViewModel())
                .getResultLiveData()
                .observe(lifecycleOwner, observer);
    }

    private static final void showModelDialog(StatusCalcFragment fragment, View it) {
        var builder = new AlertDialogBuilder(fragment.requireContext())
                .setTextAndIconResource(ResourceStrings.selectModel, DrawableIds.modelIcon);
        ArrayAdapter adapter = fragment.modelAdapter;
        // Passing the current ordinal as the checked item highlights the model already in use.
        builder.setSingleChoiceItems(adapter, fragment.selectedModel.ordinal(), (dialog, which) -> {
            onModelSelected(fragment, dialog, which);
        }).show();
    }

    private static final void onModelSelected(StatusCalcFragment fragment, DialogInterface dialog, int which) {
        // which is the clicked row index; for example, row 0 maps to the first declared ModelType.
        fragment.selectedModel = ModelType.values()[which];
        String modelName = fragment.selectedModel.name();
        ((FragmentStatusCalcBinding) fragment.getBinding()).tvModel.setText(modelName);
        // Selecting a row applies it at once and closes the dialog, with no confirm button.
        dialog.dismiss();
    }

    private static final void onSendClicked(StatusCalcFragment fragment, View it) {
        // The button is disabled for 500 ms to absorb repeated taps. String.valueOf turns a null
        // Editable into the text "null" rather than throwing.
        ViewUtils.disableViewTemporarily(it, 500);
        ((StatusViewModel)fragment.getViewModel()).submitStatus(String.valueOf(((FragmentStatusCalcBinding)fragment.getBinding()).etValue.getText()));
    }

    private static final Unit handleErrorEvent(StatusCalcFragment fragment, Message errorMessageEvent) {
        // LiveData hands its latest value to a re-registered observer, for example after the view
        // is recreated; the consumed flag keeps the same message from being shown twice.
        if (!errorMessageEvent.isConsumed()) {
            errorMessageEvent.consume();
            TextInputLayout etLay = ((FragmentStatusCalcBinding)fragment.getBinding()).etLay;
            TextInputLayoutExtensions.showError(etLay, errorMessageEvent.getMessage());
            // Duration 0 is Snackbar.LENGTH_LONG. The action only opens the info dialog; it does
            // not resubmit the value.
            Snackbar.make(fragment.requireView(), errorMessageEvent.getMessage(), 0).setAction(ResourceStrings.info, (view) -> {
                onRetryClicked(fragment, view);
            }).show();
        }

        return Unit.INSTANCE;
    }

    private static final void onRetryClicked(StatusCalcFragment fragment, View it) {
        fragment.showConfirmDialog();
    }

    private static final Unit updateAdapter(StatusCalcFragment fragment, FlagSet  flags) {
        StatusAdapter adapter = fragment.statusAdapter;
        // The model is read at arrival time, so changing the model later does not relabel rows
        // already added.
        adapter.addEntry(flags, fragment.selectedModel);
        return Unit.INSTANCE;
    }

    /**
     * Info dialog whose single OK button only dismisses it.
     */
    private final void showConfirmDialog() {
        (new AlertDialogBuilder(this.requireContext())
                .setTextAndIconResource(ResourceStrings.info, DrawableIds.infoIcon))
                .setMessage(ResourceStrings.infoMessage)
                .setPositiveButton(ResourceStrings.ok, (dialog, which) -> {
                    onDismissDialog(dialog, which);
                }).show();
    }

    private static final void onDismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
