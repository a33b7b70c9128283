package terminal.ui;

import androidx.appcompat.widget.Toolbar;
import androidx.navigation.ui.AppBarConfiguration;

import toolbar.ToolbarActions;

/**
 * Implemented by whatever hosts the toolbar; exposes it and its ToolbarActions.
 */
public interface ToolbarHost {
    public Toolbar getToolbar();

    ToolbarActions getToolbarActions();

    /**
     * Top-level destinations for the toolbar's up button; null means the graph's start only.
     */
    AppBarConfiguration getAppBarConfiguration();

}
