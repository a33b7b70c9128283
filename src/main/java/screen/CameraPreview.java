/*
 * Runs the first back-facing camera on a SurfaceView and scans its frames. The camera opens once
 * the surface exists and CAMERA is granted, either in surfaceCreated or, after the permission
 * prompt, in onWindowFocusChanged, and is released in surfaceDestroyed. onPreviewFrame decodes
 * each frame and, on the first hit, calls onResult with address, key and ScanResult. onCancel is
 * called when no camera opens, and toggleSetter receives a torch switch together with whether a
 * torch exists.
 */
package screen;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import scan.ScanResult;

/**
 * Camera preview of the scan screen. Each preview frame (NV21, its luminance plane first) is
 * decoded with ZXing; the first code found ends the scan. A code "MAC[,KEY]" (MAC as 6 hex pairs,
 * with or without colons, KEY as 32 hex digits) gives the address and key; any other code gives
 * neither.
 */
final class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "CameraPreview";
    /**
     * Group 1 is the whole address as written, colons kept; group 5 is the key. Example:
     * "AA:BB:CC:DD:EE:FF" followed by a comma and 32 hex digits gives both, while "AABBCCDDEEFF"
     * alone gives that address and a null key. Each colon is optional, so mixed forms match too.
     */
    private static final Pattern ADDRESS_PATTERN = Pattern.compile("(([0-9A-Fa-f]{2}:?){5}([0-9A-Fa-f]{2}))(,([0-9A-Fa-f]{32}))?");

    /**
     * Called with address, key and ScanResult, in that order.
     */
    private final Function3 onResult;
    private final Function0 onCancel;
    /**
     * Called with the torch setter, whether a torch exists, and false as its starting state.
     */
    private final Function3 toggleSetter;
    private final MultiFormatReader reader = new MultiFormatReader();
    private Camera camera;
    /**
     * Set at the first decoded frame and never cleared, so later frames are dropped and onResult
     * fires at most once for this view.
     */
    private boolean found;

    CameraPreview(Context context, Function3 onResult, Function0 onCancel, Function3 toggleSetter) {
        super(context);
        this.onResult = onResult;
        this.onCancel = onCancel;
        this.toggleSetter = toggleSetter;
        // TRY_HARDER makes ZXing spend more time on each frame to find codes it would otherwise
        // miss.
        reader.setHints(Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
        // Registering here lets the surface's creation and destruction drive opening and releasing
        // the camera.
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // the camera opens when the window gets its focus back with the permission granted
            if (getContext() instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.CAMERA}, 10);
            }
            return;
        }
        openCamera(holder);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Opens only when no camera is open yet, the surface still exists and is valid, and
        // permission is now held; regaining focus with the camera already open does nothing.
        if (hasWindowFocus && camera == null && getHolder().getSurface() != null && getHolder().getSurface().isValid()
                && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera(getHolder());
        }
    }

    private void openCamera(SurfaceHolder holder) {
        // Both surfaceCreated and onWindowFocusChanged lead here, so an open camera is never
        // opened twice.
        if (camera != null) return;
        try {
            // Camera.open throws when the camera is busy or unavailable and returns null when
            // there is no back-facing camera; both cases end in onCancel.
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.e(TAG, "Can't open the camera: " + e);
        }
        if (camera == null) {
            onCancel.invoke();
            return;
        }
        try {
            // A failed setPreviewDisplay is only logged, and the preview is still started.
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.e(TAG, "Can't show the preview: " + e);
        }
        camera.setPreviewCallback(this);
        camera.startPreview();

        // A null list means the camera reports no flash modes at all.
        List<String> flashModes = camera.getParameters().getSupportedFlashModes();
        boolean hasTorch = flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH);
        toggleSetter.invoke((Function1<Boolean, Unit>) this::setTorch, hasTorch, false);
    }

    /**
     * Returns Unit so it can serve as the Kotlin Function1 handed to toggleSetter; once the camera
     * is released it does nothing.
     */
    private Unit setTorch(Boolean on) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
        return Unit.INSTANCE;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (found || data == null) return;
        Camera.Size size = cam.getParameters().getPreviewSize();
        // The source covers the full frame from (0, 0), unmirrored, and reads only its first width
        // × height bytes.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // no code in this frame
            return;
        } finally {
            // reset clears the reader's per-decode state after every frame, whether or not a code
            // was found.
            reader.reset();
        }
        // Set before onResult runs, so any frame that arrives meanwhile is dropped.
        found = true;

        String address = null;
        String key = null;
        Matcher m = ADDRESS_PATTERN.matcher(result.getText());
        // A code that does not match in full gives a null address and key, but its text still goes
        // out in the ScanResult.
        if (m.matches()) {
            address = m.group(1);
            key = m.group(5);
        }
        // The format is passed as the enum constant's name, for example "QR_CODE".
        onResult.invoke(address, key, new ScanResult(result.getText(), result.getBarcodeFormat().name()));
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // The preview callback is detached first, so no frame reaches onPreviewFrame for a
            // released camera; setting camera to null lets a later surfaceCreated or focus change
            // open it again.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
