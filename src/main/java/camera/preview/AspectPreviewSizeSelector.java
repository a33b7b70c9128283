/*
 * Scores preview sizes by how close they are to a reference in both dimensions and in aspect
 * ratio, and uses the whole viewfinder as the preview rectangle.
 */
package camera.preview;

import android.graphics.Rect;

import camera.PreviewSize;

public class AspectPreviewSizeSelector extends PreviewSizeSelector {

  @Override
  protected float score(PreviewSize candidate, PreviewSize reference) {
    // Non-positive dimensions score 0, so such sizes sort last.
    if (candidate.width <= 0 || candidate.height <= 0) {
      return 0f;
    }

    // Calculate how close the preview size is.
    float widthDiff = invertIfBelowOne(candidate.width * 1.0f / reference.width);
    float heightDiff = invertIfBelowOne(candidate.height * 1.0f / reference.height);
    // Both ratios are folded to at least 1 before inverting, so sizeScore lies in (0, 1] and is 1
    // only for an exact match; for reference 1920x1080, candidate 1280x720 gives 1/1.5/1.5 =
    // 0.444.
    float sizeScore = 1f / widthDiff / heightDiff;

    // Calculate how close the aspect ratio is.
    float aspectRatioDiff = invertIfBelowOne(
      candidate.width * 1.0f / candidate.height / (reference.width * 1.0f / reference.height));
    // Cubing weighs shape mismatch heavily: 1920x1440 against 1920x1080 has sizeScore 0.75 and
    // aspect ratio 1.333, so its score is 0.75/2.37, about 0.316, ranking it below 1280x720.
    float aspectRatioScore = 1f / aspectRatioDiff / aspectRatioDiff / aspectRatioDiff;

    return sizeScore * aspectRatioScore;
  }

  private static float invertIfBelowOne(float x) {
    if (x < 1f) {
      return 1f / x;
    } else {
      return x;
    }
  }

  @Override
  public Rect getPreviewRect(PreviewSize reference, PreviewSize viewfinderSize) {
    return new Rect(0, 0, viewfinderSize.width, viewfinderSize.height);
  }
}
