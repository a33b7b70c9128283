package com.telmefen.uicommon.common_features;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;

import com.telmefen.adm_ble_configurator.R;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

import terminal.ui.ToolbarHost;

import toolbar.ToolbarActions;

/**
 * Hosts one screen of the nav graph under the app's own component (NeoApplication's): it stands in
 * for MainActivity, whose start is not wired yet, with a toolbar and a navigation host that starts
 * on the screen given as extra "start".
 */
public class ScreenHost extends AppCompatActivity implements GeneratedComponentManager<Object>, ToolbarHost {
    private ActivityComponentManager components;
    private Toolbar toolbar;
    private NavHostFragment host;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        toolbar = new Toolbar(this);
        root.addView(toolbar);
        FragmentContainerView container = new FragmentContainerView(this);
        container.setId(View.generateViewId());
        root.addView(container);
        setContentView(root);
        host = new NavHostFragment();
        getSupportFragmentManager().beginTransaction().add(container.getId(), host).setPrimaryNavigationFragment(host).commitNow();
        NavController controller = host.getNavController();
        NavGraph graph = controller.getNavInflater().inflate(R.xml.nav_graph);
        graph.setStartDestination(getIntent().getIntExtra("start", 0));
        controller.setGraph(graph);
    }

    public Fragment getScreen() {
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Override
    public Object generatedComponent() {
        if (components == null) components = new ActivityComponentManager(this);
        return components.generatedComponent();
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public ToolbarActions getToolbarActions() {
        return null;
    }

    @Override
    public AppBarConfiguration getAppBarConfiguration() {
        return null;
    }
}
