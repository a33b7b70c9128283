package com.telmefen.uicommon.common_features

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import androidx.viewbinding.ViewBinding
import app.navigation.IconUtils
import app.resources.ColorIds
import app.result.Message
import com.google.android.material.snackbar.Snackbar
import terminal.ui.TerminalCallbacks
import terminal.ui.ToolbarHost
import terminal.ui.ViewModelBase

/**
 * Base class for Fragment that has View Model
 *
 */
abstract class BaseViewModelFragment<VM : ViewModelBase, VB : ViewBinding>(private val toolbarEnabled: Boolean) :
    Fragment() {

    /**
     * View Binding
     */
    lateinit var binding: VB

    /**
     * ViewModel
     */
    lateinit var viewModel: VM

    /**
     * Binding is created first because toolbar and view setup use it. The view model is created
     * only after setUpViews, so setUpViews must not read viewModel, or the lateinit access throws.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // create view binding
        binding = createBinding(inflater, container)
        // setup toolbar
        if (toolbarEnabled) {
            setupToolbar()
        }
        // setup views
        setUpViews()
        // setup view model
        initViewModel()
        return binding.root
    }

    /**
     * Create binding. Invoked on onCreateView method
     */
    protected abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    /**
     * Setup toolbar
     */
    private fun setupToolbar(): Unit {
        // The host activity must implement ToolbarHost, otherwise this cast throws.
        val host = requireActivity() as ToolbarHost
        val toolbar = host.getToolbar()
        val appBarConfiguration = host.getAppBarConfiguration()
        // check if toolbar exists
        if (toolbar != null) {
            // setup Back button
            if (appBarConfiguration != null) {
                NavigationUI.setupWithNavController(toolbar, NavHostFragment.findNavController(this), appBarConfiguration)
            } else {
                NavigationUI.setupWithNavController(toolbar, NavHostFragment.findNavController(this))
            }
            // tint back button with the background color
            toolbar.navigationIcon?.let {
                IconUtils.tint(it, ColorIds.colorBackground, requireContext())
            }
            // remove existing menu
            toolbar.setOnMenuItemClickListener(null)
            // The toolbar belongs to the activity, so menu items and the click listener left by a
            // previous fragment would persist without this reset.
            toolbar.menu?.clear()
            // set up toolbar menu in subclasses
            onToolbarCreated(toolbar)
            // icon tinting
            val colorStateList = ContextCompat.getColorStateList(requireContext(), ColorIds.colorPrimary)
            // Tinting runs after onToolbarCreated so items added by subclasses are tinted too.
            toolbar.menu?.let { menu ->
                for (i in 0 until menu.size()) {
                    menu.getItem(i).let { menuItem ->
                        menuItem.icon?.let { menuItemIcon ->
                            menuItemIcon.setTintList(colorStateList)
                        }
                    }
                }
            }
        }
    }

    /**
     * Callback for toolbar creation. Can be overridden to set up the toolbar menu.
     */
    protected open fun onToolbarCreated(toolbar: Toolbar) {
    }

    /**
     * Setup views. Add onClick listeners, paddings, configs.
     */
    protected abstract fun setUpViews(): Unit

    /**
     * Create [ViewModelBase] specific for your Fragment
     */
    protected abstract fun createViewModel(): VM

    /**
     * Init ViewModel
     */
    private fun initViewModel(): Unit {
        viewModel = createViewModel()
        viewModel.loadOnce()
        observeMessages()
        setUpListeners()
    }


    /**
     * Setup View Model data binding
     */
    protected abstract fun setUpListeners(): Unit

    /**
     * Start observing messages and handle them
     */
    protected open fun observeMessages() {
        // Bound to the view lifecycle, so the observer is dropped with the view and added again
        // when the view is recreated.
        viewModel.messages.observe(viewLifecycleOwner) {
            showMessageEvent(it)
        }
    }

    /**
     * Draw snackbar for message
     */
    private fun showMessageEvent(messageEvent: Message) {
        // A re-added observer can receive the last message again; the handled flag keeps each
        // message to one snackbar.
        if (!messageEvent.isConsumed) {
            messageEvent.consume() // mark as handled
            Snackbar.make(
                requireView(),
                messageEvent.message,
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }

    /*
       TerminalCallbacks methods
     */
    protected open fun notifyHostStart() {
        getHostCallbacks()?.onHostStart()
    }

    protected open fun notifyHostStop() {
        getHostCallbacks()?.onHostStop()
    }

    protected open fun getHostCallbacks(): TerminalCallbacks? {
        // Null when the fragment is detached or the activity does not implement TerminalCallbacks,
        // making the notify methods no-ops.
        return activity as? TerminalCallbacks
    }
}
