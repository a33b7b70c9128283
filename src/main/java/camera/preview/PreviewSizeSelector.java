/*
 * Orders candidate preview sizes by a subclass-defined score against a reference size and returns
 * the best one. getBestSize sorts the supplied list in place through sortBySize, logs the
 * viewfinder size and the resulting order, and returns the first element. Subclasses supply score
 * and the preview rectangle.
 */
package camera.preview;

import android.graphics.Rect;
import android.util.Log;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import camera.PreviewSize;

public abstract class PreviewSizeSelector {
  private static final String TAG = "q";

  public List<PreviewSize> sortBySize(List<PreviewSize> sizes, final PreviewSize reference) {
    // Without a reference the list comes back in its given order, so getBestSize then picks
    // whatever is first.
    if (reference == null) {
      return sizes;
    }

    // Highest score first
    Collections.sort(sizes, new Comparator() {
      // Float.compare takes its arguments swapped to sort by descending score; scores are
      // recomputed on every comparison, and equal scores keep their input order because
      // Collections.sort is stable.
      public int compareSizes(PreviewSize a, PreviewSize b) {
        float scoreA = score(a, reference);
        return Float.compare(score(b, reference), scoreA);
      }

      @Override
      public int compare(Object o1, Object o2) {
        return compareSizes((PreviewSize) o1, (PreviewSize) o2);
      }
    });
    return sizes;
  }

  public abstract Rect getPreviewRect(PreviewSize reference, PreviewSize viewfinderSize);

  protected abstract float score(PreviewSize candidate, PreviewSize reference);

  /**
   * Chooses optimal preview size
   * @param supportedPreviewSizes list of supported preview sizes
   * @param viewfinderSize widget on which preview will be drawn
   * @return Optimal preview size
   */
  public PreviewSize getBestSize(
    List<PreviewSize> supportedPreviewSizes,
    PreviewSize viewfinderSize) {
    List<PreviewSize> sortedPreviewSizes = sortBySize(supportedPreviewSizes, viewfinderSize);
    Log.i(TAG, "Viewfinder size: " + viewfinderSize);
    Log.i(TAG, "Preview in order of preference: " + sortedPreviewSizes);
    // An empty list makes get(0) throw IndexOutOfBoundsException.
    return sortedPreviewSizes.get(0);
  }
}
