/*
 * Shows a tab layout bound to a view pager. setUpViews gives viewPager a TabsPagerAdapter built
 * from the child fragment manager and the lifecycle, then joins tabLayout and viewPager with a d_2
 * object whose titles come from configureTab. X0 calls b() on that object and removes the pager
 * adapter; the view model is a NoOpTerminalViewModel and no listeners are set.
 */
package com.telmefen.adm_ble_configurator.ui.scan;

import common.TabsPagerAdapter;

import app.ui.binding.TabsBinding;

import terminal.ui.NoOpTerminalViewModel;

import s9.t_2;

import com.telmefen.adm_ble_configurator.R;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.q;
import androidx.lifecycle.X;
import androidx.lifecycle.k_2;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.d_2;

public final class SpecialConnectionRootFragment
    extends com.telmefen.uicommon.common_features.BaseViewModelFragment<NoOpTerminalViewModel, TabsBinding> {
    /**
     * Null until setUpViews runs, which is why X0 checks it before use.
     */
    private d_2 tabLayoutMediator;

    @Override
    protected NoOpTerminalViewModel createViewModel() {
        return (NoOpTerminalViewModel) (new X(this)).a(NoOpTerminalViewModel.class);
    }

    @Override
    protected TabsBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        t_2.e(inflater, "inflater");
        TabsBinding binding = TabsBinding.inflate(inflater, container, false);
        t_2.d(binding, "inflate(...)");
        return binding;
    }

    @Override
    public void X0() {
        super.X0();
        // b() is called on the stored object before the pager's adapter is cleared.
        d_2 mediator = this.tabLayoutMediator;
        if (mediator != null) {
            mediator.b();
        }
        (this.getBinding()).viewPager.setAdapter(null);
    }

    @Override
    protected void setUpViews() {
        q fragmentManager = this.O();
        t_2.d(fragmentManager, "getChildFragmentManager(...)");
        k_2 lifecycle = this.E();
        t_2.d(lifecycle, "<get-lifecycle>(...)");
        TabsPagerAdapter adapter = new TabsPagerAdapter(fragmentManager, lifecycle);
        (this.getBinding()).viewPager.setAdapter(adapter);
        TabLayout tabLayout = (this.getBinding()).tabLayout;
        ViewPager2 viewPager = (this.getBinding()).viewPager;
        // Called for each tab with its position to set that tab's title.
        d_2.b_2 strategy = (tab, position) ->
                SpecialConnectionRootFragment.configureTab(SpecialConnectionRootFragment.this, tab, position);
        this.tabLayoutMediator = new d_2(tabLayout, viewPager, strategy);

        d_2 mediator = this.tabLayoutMediator;
        t_2.b(mediator);
        mediator.a();
    }

    @Override
    protected void setUpListeners() {
    }

    private static final void configureTab(SpecialConnectionRootFragment fragment, TabLayout.e_2 tab, int position) {
        t_2.e(tab, "tab");
        // Position 0 gets the secured label; every other position gets the not-secured label.
        String title = fragment.q0(position == 0 ? R.string.tab_secured_label : R.string.tab_not_secured_label);
        t_2.d(title, "getString(...)");
        tab.o(title);
    }

    public SpecialConnectionRootFragment() {
        super(true);
    }
}
