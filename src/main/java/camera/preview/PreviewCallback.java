package camera.preview;

import camera.PreviewResult;

/**
 * Receives preview events.
 */
public interface PreviewCallback {

  /**
   * Called when the preview results are available.
   *
   * @param previewResult the {@link PreviewResult}
   */
  void onSuccess(PreviewResult previewResult);

  /**
   * Called when an error occurs.
   *
   * @param exception the exception which occurred
   */
  void onError(Exception exception);
}
