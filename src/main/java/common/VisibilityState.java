/*
 * Two read-only flags; each implementer decides them for its status.
 */
package common;

/**
 * What the scan screen shows for a scan status: the menu item and the device list.
 */
public interface VisibilityState {
    boolean isMenuVisible();

    boolean isListVisible();
}
