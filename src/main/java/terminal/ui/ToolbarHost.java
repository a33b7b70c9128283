package terminal.ui;

import androidx.appcompat.widget.Toolbar;

import toolbar.ToolbarActions;

/**
 * Implemented by whatever hosts the toolbar; exposes it and its ToolbarActions.
 */
public interface ToolbarHost {
    public Toolbar getToolbar();

    ToolbarActions getToolbarActions();

}
