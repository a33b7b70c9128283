package toolbar;

/**
 * Actions a toolbar host offers to its screens, handed out by ToolbarHost.getToolbarActions().
 */
public interface ToolbarActions {
}
