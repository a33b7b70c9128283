/*
 * Gives a fragment a fixed setup order: createBinding makes the view in onCreateView, then
 * onViewCreated builds the view model, prepares the host toolbar when asked and calls loadContent,
 * and onDestroyView calls onContentHidden first. Subclasses only fill the hooks; the binding and
 * viewModel fields are shared with them and are set by this class alone.
 */
package com.telmefen.uicommon.common_features;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

import terminal.ui.ToolbarHost;

/**
 * Base for a form screen that loads its content from the device: the binding is made in
 * onCreateView; then the view model, the host toolbar and loadContent run in onViewCreated.
 * onContentHidden runs when the view goes.
 */
public abstract class CommonBaseFragment<VB, VM> extends Fragment {
    protected VB binding;
    protected VM viewModel;

    /** When set, the host activity's toolbar (see ToolbarHost) is handed to setupToolbar. */
    private final boolean toolbarEnabled;

    public CommonBaseFragment(boolean toolbarEnabled) {
        this.toolbarEnabled = toolbarEnabled;
    }

    protected abstract VB createBinding(LayoutInflater inflater, ViewGroup container);

    protected abstract VM createViewModel();

    /** Called with the host toolbar after its menu and menu listener from a previous screen are cleared. */
    protected void setupToolbar(Toolbar toolbar) {
    }

    protected void afterToolbarSetup() {
    }

    /** Reads what the screen shows and fills the form. */
    protected void loadContent() {
    }

    protected void onContentHidden() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = createBinding(inflater, container);
        // VB must be a ViewBinding; any other type makes this cast throw ClassCastException.
        return ((ViewBinding) binding).getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model is made only here, after the view exists, so viewModel is still null
        // inside createBinding.
        viewModel = createViewModel();
        if (toolbarEnabled && requireActivity() instanceof ToolbarHost) {
            Toolbar toolbar = ((ToolbarHost) requireActivity()).getToolbar();
            if (toolbar != null) {
                // Clearing the listener and menu first keeps a previous screen's items and handler
                // off this one; afterToolbarSetup runs only when a toolbar was found.
                toolbar.setOnMenuItemClickListener(null);
                toolbar.getMenu().clear();
                setupToolbar(toolbar);
                afterToolbarSetup();
            }
        }
        loadContent();
    }

    @Override
    public void onDestroyView() {
        // Runs before super.onDestroyView, while the binding's views are still in place.
        onContentHidden();
        super.onDestroyView();
    }
}
