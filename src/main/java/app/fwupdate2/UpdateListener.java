/*
 * Receives update errors as integer codes and stage changes with a number.
 */
package app.fwupdate2;

public interface UpdateListener {
    void onError(int code);
    void onStageChanged(UpdateStage stage, int progress);
}
