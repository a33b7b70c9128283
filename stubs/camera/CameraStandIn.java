package camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stands in for the phone's camera (android.hardware.Camera) and its preview surface under
 * Robolectric: the preview surface of an activity comes up, and the camera the app opened hands it
 * one preview frame made from an image (NV21: the image's luminance, then neutral chroma), as a
 * camera pointed at that image would. Use with {@code @Config(shadows = CameraStandIn.class)}.
 */
@Implements(Camera.class)
public class CameraStandIn extends ShadowCamera {
    private static CameraStandIn previewing;

    @Override
    @Implementation
    protected void setPreviewCallback(Camera.PreviewCallback callback) {
        previewing = callback != null ? this : null;
        super.setPreviewCallback(callback);
    }

    /** The preview surfaces of the activity's SurfaceViews are created. */
    public static void showPreview(Activity activity) {
        showPreview(activity.getWindow().getDecorView());
    }

    private static void showPreview(View view) {
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
                callback.surfaceCreated(holder);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                showPreview(group.getChildAt(i));
            }
        }
    }

    /** The camera sees the image, centred on a white background of the preview size. */
    public static void showImage(Bitmap image) {
        if (previewing == null) throw new IllegalStateException("no camera is previewing");
        int width = previewing.getParameters().getPreviewSize().width;
        int height = previewing.getParameters().getPreviewSize().height;
        byte[] frame = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 0xFF);
        java.util.Arrays.fill(frame, width * height, frame.length, (byte) 128);
        int left = (width - image.getWidth()) / 2;
        int top = (height - image.getHeight()) / 2;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int c = image.getPixel(x, y);
                int luma = (((c >> 16) & 0xFF) * 299 + ((c >> 8) & 0xFF) * 587 + (c & 0xFF) * 114) / 1000;
                frame[(top + y) * width + left + x] = (byte) luma;
            }
        }
        previewing.invokePreviewCallback(frame);
    }
}
