/*
 * Runs a camera barcode scanner that reports its result to the hosting activity. If camera
 * permission is missing, it shows a dialog whose callback requests it with code 10, and l1 then
 * starts the camera or closes. startCamera creates a single-thread executor and defers
 * prepareCamera, which asks for the camera provider and binds a preview plus image analysis that
 * feeds barcodeAnalyzer. The first non-null barcode is parsed as a six-byte hex address with an
 * optional 32-hex-digit key. Both are returned with result code 11 and the activity finishes. The
 * menu toggles the torch, and tapping the preview requests focus at that point.
 */
package com.telmefen.uicommon.camera;

import F2.d_2;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.fragment.app.i_2;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import res.CameraResources;
import res.CameraViewIds;
import res.CameraLayouts;
import res.CameraMenus;
import res.PermissionDialogIds;

import base.PermissionDialogBuilder;

import t.B_2;
import t.O_2;
import t.T_2;
import t.X_2;
import t.f_2;
import t.g_2;
import t.k_2;
import t.x_2;
import t.y_2;

import z.b_2;

public class CameraFragment extends i_2 {
    private static final String TAG = "CAM_FRAG";
    /**
     * Group 1 is six hex pairs with optional colons, and group 5 is an optional 32-hex-digit key
     * after a comma. For example, "AA:BB:CC:DD:EE:FF,<32 hex>" gives the address
     * "AA:BB:CC:DD:EE:FF" and the key. "AABBCCDDEEFF" matches group 1 alone, with group 5 null.
     */
    private static final Pattern ADDRESS_PATTERN = Pattern.compile("(([0-9A-Fa-f]{2}:?){5}([0-9A-Fa-f]{2}))(,([0-9A-Fa-f]{32}))?");

    /**
     * hasCameraPermission requires every entry to be granted, and the same array is requested with
     * code 10.
     */
    private static final String[] PERMISSIONS = {
        Manifest.permission.CAMERA
    };

    private d_2 cameraProviderFuture;

    private PreviewView previewView;
    private ExecutorService analysisExecutor;
    private g_2 cameraController;
    private t.i_2 cameraInfo;
    private MenuItem torchMenuItem;
    /**
     * Holds the last torch state seen by updateTorchIcon, 0 meaning off and 1 on. f1 sends the
     * opposite value.
     */
    private Integer torchState = 0;
    /**
     * Stays true from showing the dialog until l1 handles code 10, so m1 does not close the
     * activity while the user is still deciding.
     */
    private boolean awaitingPermission;
    /**
     * Latches on the first non-null barcode, so later analyzer callbacks cannot set a second
     * result.
     */
    private boolean barcodeFound;

    private final BarcodeAnalyzer barcodeAnalyzer = new BarcodeAnalyzer(
        barcode -> CameraFragment.this.onBarcodeScanned(barcode)
    );

    @Override
    public void R0(@Nullable Bundle savedInstanceState) {
        super.R0(savedInstanceState);

        // the fragment has it's own menu
        e2(true);
    }

    @Nullable
    @Override
    public View V0(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(CameraLayouts.FRAGMENT_CAMERA, container, false);
    }

    @Override
    public void q1(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.q1(view, savedInstanceState);

        previewView = view.findViewById(CameraViewIds.PREVIEW_VIEW);
        // The root view is passed along because onPreviewTouch uses its width to swap the touch
        // axes.
        previewView.setOnTouchListener((v, motionEvent) -> onPreviewTouch(view, v, motionEvent));

        // request the permission if the permission has not been granted
        if (hasCameraPermission()) {
            startCamera();
        } else {
            // Set before the dialog appears, because the dialog can pause and resume the fragment
            // before any permission result arrives.
            awaitingPermission = true;
            PermissionDialogBuilder dlgBuilder = new PermissionDialogBuilder(V1());
            dlgBuilder
                .V(PermissionDialogIds.TITLE, CameraResources.PERMISSION_ICON)
                .E(PermissionDialogIds.POSITIVE_BUTTON)
                .M(PermissionDialogIds.NEGATIVE_BUTTON, null)
                .K(dlgInterface -> requestCameraPermission(dlgInterface))
                .w();
        }
    }

    @Override
    public void U0(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.U0(menu, inflater);

        inflater.inflate(CameraMenus.CAMERA_MENU, menu);

        // The first inflated item is treated as the torch item. Until it exists, updateTorchIcon
        // only stores the state.
        if (menu.size() > 0) {
            torchMenuItem = menu.getItem(0);
        }
    }

    @Override
    public boolean f1(@NonNull MenuItem item) {
        if (item.getItemId() == CameraViewIds.TORCH_ITEM) {
            // The torch is toggled only when cameraInfo.f() is true and a controller is bound.
            // Otherwise the tap, like a torchState other than 0 or 1, has no effect but is still
            // consumed.
            if ((cameraInfo != null) && (cameraInfo.f()) && (cameraController != null)) {
                switch (torchState) {
                    case 1: // torch is on
                        cameraController.b(false);
                        break;

                    case 0: // torch is off
                        cameraController.b(true);
                        break;
                }
            }

            return true;
        } else if (item.getItemId() == android.R.id.home) {
            cancelAndClose();
            return true;
        }

        return super.f1(item);
    }

    @Override
    public void m1() {
        super.m1();

        // Outside a pending request, missing permission closes the activity with code 11 and no
        // data.
        if (!awaitingPermission) {
            if (!hasCameraPermission()) {
                cancelAndClose();
            }
        }

        // ensure the results are no more ignored
        barcodeAnalyzer.resume();
    }

    @Override
    public void h1() {
        super.h1();

        // stop watching barcodes
        Log.d(TAG, "pause barcode analyzer...");
        // Times the pause() call and logs how long it took.
        long elapsedMillis = SystemClock.elapsedRealtime();
        barcodeAnalyzer.pause();
        elapsedMillis = SystemClock.elapsedRealtime() - elapsedMillis;
        Log.d(TAG, String.format("paused barcode analyzer. elapsed: %d ms", elapsedMillis));
    }

    @Override
    public void Y0() {
        super.Y0();

        // The executor is null if startCamera never ran, for example when permission was denied.
        if (analysisExecutor != null) {
            analysisExecutor.shutdown();
        }

        if (barcodeAnalyzer != null) {
            barcodeAnalyzer.close();
        }
    }

    @Override
    public void l1(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.l1(requestCode, permissions, grantResults);

        if (requestCode == 10) {
            awaitingPermission = false;

            // An empty grantResults array counts as a denial.
            boolean granted = (grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED);
            if (granted) {
                startCamera();
            } else {
                cancelAndClose();
            }
        }
    }

    public boolean hasCameraPermission() {
        for (String permission : PERMISSIONS) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(V1(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * The same code 11 is used on success, so the caller tells a cancel from a scan by the null
     * intent.
     */
    private void cancelAndClose() {
        Activity parent = T1();
        parent.setResult(11, null);
        parent.finish();
    }

    private void startCamera() {
        // The executor created here runs both the image analysis and the focus-result logging.
        analysisExecutor =  Executors.newSingleThreadExecutor();

        previewView.setPreferredImplementationMode(PreviewView.ImplementationMode.TEXTURE_VIEW);
        // Runs prepareCamera later on the view's queue, because it reads previewView's display.
        previewView.post(this::prepareCamera);
    }

    private void prepareCamera() {
        // getRealMetrics gives the full display size. That size is passed to the image analysis,
        // and its ratio picks the preview aspect.
        DisplayMetrics metrics = new DisplayMetrics();
        previewView.getDisplay().getRealMetrics(metrics);

        // size
        final Size size = new Size(metrics.widthPixels, metrics.heightPixels);

        // aspect ratio
        final int aspectRatio = chooseAspectRatio(metrics.widthPixels, metrics.heightPixels);
        Log.d(TAG, String.format("Preview Aspect ratio: %d", aspectRatio));

        // rotation
        final int rotation = previewView.getDisplay().getRotation();
        Log.d(TAG, String.format("Rotation: %d", rotation));

        // camera selector
        final k_2 cameraSelector = new k_2.a_2()
            .d(1)
            .b();

        // start camera service
        cameraProviderFuture = b_2.c(V1());
        // bindCamera runs on the main executor once the provider future completes, using the
        // ratio, rotation and size captured here.
        cameraProviderFuture.g(
            () -> bindCamera(aspectRatio, rotation, size, cameraSelector),
            androidx.core.content.ContextCompat.getMainExecutor(V1())
        );
    }

    private void bindCamera(
        int aspectRatio, int rotation, @NonNull Size size, @NonNull k_2 cameraSelector
    ) {
        T_2 previewUseCase = new T_2.c_2()
            .l(aspectRatio)
            .p(rotation)
            .c();

        B_2 imageAnalysis = new B_2.d_2()
            .r(size)
            .s(rotation)
            .f(0)
            .c();

        imageAnalysis.E(analysisExecutor, barcodeAnalyzer);

        try {
            b_2 cameraProvider = (b_2) cameraProviderFuture.get();
            cameraProvider.e();

            f_2 boundCamera = cameraProvider.b(
                w0(),
                cameraSelector,
                previewUseCase,
                imageAnalysis
            );

            // cameraInfo and cameraController are set only after a successful bind. Until then the
            // torch and focus code return early on their null checks.
            cameraInfo = boundCamera.d();
            // Every torch state reported through cameraInfo.d() goes to updateTorchIcon, which
            // keeps torchState current.
            cameraInfo.d().h(w0(), cameraInfo -> updateTorchIcon(cameraInfo));

            cameraController = boundCamera.b();

            previewUseCase.I(previewView.c(cameraInfo));

        } catch (ExecutionException | InterruptedException e) {
            // A failed bind is only printed, so the torch and focus code stay inactive.
            e.printStackTrace();
        }
    }

    /**
     * Because of max/min, orientation does not matter, and ties go to 4:3. For example, 1080x2400
     * gives 2.222, which is 0.889 from 4/3 and 0.444 from 16/9, so it returns 1. 1200x1600 gives
     * 1.333, so it returns 0.
     */
    private int chooseAspectRatio(int width, int height) {
        final int RATIO_4_3 = 0;
        final int RATIO_16_9 = 1;

        double previewRatio = (double)Math.max(width, height) / Math.min(width, height);
        if(Math.abs(previewRatio - (4.0 / 3.0)) <= Math.abs(previewRatio - (16.0 / 9.0))) {
            return RATIO_4_3;
        }

        return RATIO_16_9;
    }

    /**
     * Only ACTION_UP triggers focus, but every event is consumed by returning true.
     */
    private boolean onPreviewTouch(@NonNull View rootView, @NonNull View touchView, @NonNull MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP: {
                // note, the axes are swapped
                float posX = motionEvent.getY();
                // For example, with a root width of 1080 and a touch at (300, 500), posX is 500
                // and posY is 1080 - 300 = 780.
                float posY = rootView.getWidth() - motionEvent.getX();

                focusAt(posX, posY);
            }
            break;
        }

        return true;
    }

    private void focusAt(float x, float y) {
        // Tapping before the camera is bound does nothing.
        if ((previewView == null) || (cameraController == null) || (analysisExecutor == null)) {
            return;
        }

        final X_2 factory = new X_2(previewView.getWidth(), previewView.getHeight());
        final O_2 point = factory.b(x, y);

        final x_2 focusAction = new x_2.a_2(point, 1)
            .c(5, TimeUnit.SECONDS)
            .b();

        // The focus result is logged on analysisExecutor rather than the main thread.
        d_2 result = cameraController.a(focusAction);
        result.g(() -> logFocusResult(result), analysisExecutor);
    }

    /**
     * Any exception from the future, including an interrupt or a failed action, is logged as FAIL.
     */
    private static void logFocusResult(d_2 resultFuture) {
        try {
            y_2 result = (y_2) resultFuture.get();
            if (result == null) {
                Log.d(TAG, "Focus metering. OK. No result");
            } else {
                Log.d(TAG, String.format("Focus metering. OK. isSuccessfull: %b", result.b()));
            }

        } catch (Exception e) {
            Log.e(TAG, "Focus metering. FAIL");
            e.printStackTrace();
        }
    }

    private void updateTorchIcon(Integer state) {
        // The state is saved before the null check, so f1 toggles correctly even if the menu is
        // not inflated yet.
        torchState = state; // save state of torch

        if (torchMenuItem == null) {
            return;
        }

        switch (state) {
            case 0: // torch is off
                torchMenuItem.setIcon(CameraResources.TORCH_OFF_ICON);
                break;

            case 1: // torch is on
                torchMenuItem.setIcon(CameraResources.TORCH_ON_ICON);
                break;
        }
    }

    private void onBarcodeScanned(String encodedText) {
        // A null text returns before barcodeFound is set, so scanning continues.
        if (null == encodedText) {
            return;
        }

        Log.d(TAG, String.format("onBarcodeScanned: '%s'", encodedText));

        // should be called only once
        if (barcodeFound) {
            return;
        }
        // Set before parsing, so even text that does not match ends the scan.
        barcodeFound = true;

        // parse encoded text
        Matcher m = ADDRESS_PATTERN.matcher(encodedText);
        String address = null;
        String encryptionKey = null;
        // lookingAt anchors the match at the start but allows trailing text. With no match, both
        // extras are null, and the activity still finishes with code 11.
        if (m.lookingAt()) {
            address = m.group(1);
            encryptionKey = m.group(5);
        }

        Activity activity = T1();
        Intent result = new Intent();
        result.putExtra("com.telmefen.uicommon.camera.CameraActivity.ADDRESS", address);
        result.putExtra("com.telmefen.uicommon.camera.CameraActivity.ENCRYPTION_KEY", encryptionKey);
        activity.setResult(11, result);
        activity.finish();
    }

   private void requestCameraPermission(DialogInterface dlgInterface) {
        S1(PERMISSIONS, 10);
    }

}
