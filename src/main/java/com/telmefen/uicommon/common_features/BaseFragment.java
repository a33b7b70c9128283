/*
 * Base for view-bound screens that runs a fixed setup sequence. onCreateView only creates the
 * binding. onViewCreated creates the view model, calls setupExtras, prepares the host toolbar if
 * enabled, and then calls the setup and observe hooks in a set order. Subclasses override only the
 * hooks they need; every hook except createViewModel and createBinding is empty here.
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
 * Base for a screen with a view binding and a view model. The binding is made in onCreateView;
 * the view model, the host toolbar, the views and the observers are set up in onViewCreated.
 */
public abstract class BaseFragment<VM, VB> extends Fragment {
    /**
     * viewModel stays null until onViewCreated, and binding stays null until onCreateView.
     */
    protected VM viewModel;
    protected VB binding;

    /** When set, the host activity's toolbar (see ToolbarHost) is handed to setupToolbar. */
    private final boolean toolbarEnabled;

    /**
     * Subclasses pass true to have the host toolbar cleared and handed to setupToolbar.
     */
    public BaseFragment(boolean toolbarEnabled) {
        this.toolbarEnabled = toolbarEnabled;
    }

    protected abstract VM createViewModel();

    protected abstract VB createBinding(LayoutInflater inflater, ViewGroup container);

    /** Called with the host toolbar after its menu and menu listener from a previous screen are cleared. */
    protected void setupToolbar(Toolbar toolbar) {
    }

    protected void setupExtras() {
    }

    protected void setupViews() {
    }

    protected void setupRecycler() {
    }

    protected void setupObservers() {
    }

    protected void observeErrors() {
    }

    protected void observeUpdates() {
    }

    protected void observeViewModel() {
    }

    public VM getViewModel() {
        return viewModel;
    }

    public VB getBinding() {
        return binding;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = createBinding(inflater, container);
        // The cast means VB must be a ViewBinding, or this throws ClassCastException.
        return ((ViewBinding) binding).getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before any hook runs, so every setup hook can use viewModel.
        viewModel = createViewModel();
        setupExtras();
        // Skipped when the activity does not implement ToolbarHost or returns a null toolbar.
        if (toolbarEnabled && requireActivity() instanceof ToolbarHost) {
            Toolbar toolbar = ((ToolbarHost) requireActivity()).getToolbar();
            if (toolbar != null) {
                // Clearing the listener and the menu first keeps the previous screen's items and
                // actions from carrying over into this one.
                toolbar.setOnMenuItemClickListener(null);
                toolbar.getMenu().clear();
                setupToolbar(toolbar);
            }
        }
        // The order is fixed: views, recycler and observers, then the view-model, error and update
        // observers, so observers can rely on views that were set up earlier.
        setupViews();
        setupRecycler();
        setupObservers();
        observeViewModel();
        observeErrors();
        observeUpdates();
    }
}
