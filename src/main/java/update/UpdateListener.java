/*
 * Receives each check result together with its forced flag.
 */
package update;

/**
 * Told each time the UpdateChecker has checked whether scan updates are required.
 */
public interface UpdateListener {
    void onUpdateChecked(UpdateInfo updateInfo, boolean forced);
}
