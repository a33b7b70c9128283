/*
 * Activity that hosts the Compose CameraScreen and returns its result to the caller. The screen
 * gets three callbacks. One finishes with RESULT_OK, the scanned address and an optional pairing
 * code. One finishes with RESULT_CANCELED. The third hands over a setter plus the action-bar
 * toggle's visibility and state, stores them and invalidates the menu so it is rebuilt from them.
 * Tapping the toggle flips the stored state and pushes it back through the setter.
 */
package com.telmefen.uicommon.camera;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.platform.ComposeView;

import common.Drawables;
import common.Ids;
import common.Layouts;
import common.Menus;
import common.Strings;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.DefaultConstructorMarker;

import scan.ScanResult;
import screen.CameraScreenKt;

public final class CameraActivity extends AppCompatActivity {
    public static final int $stable = 8;

    /**
     * Receives the new toggle state. It stays null until the screen registers one, and until then
     * taps only change the icon.
     */
    private Function1 toggleSetter;
    private boolean isItemVisible;
    private boolean isToggled;

    /**
     * Each callback is remembered in the composition and rebuilt only when the activity instance
     * changes or nothing is remembered yet. This way, recompositions pass CameraScreen the same
     * lambda objects.
     */
    private static final Unit buildContent(CameraActivity cameraActivity, Composer composer, int cn) {
        if ((cn & 11) != 2 || !composer.getSkipping()) {

            boolean finishChanged = composer.changed(cameraActivity);
            Object finishValue = composer.rememberedValue();
            if (finishChanged || finishValue == Composer.Companion.getEmpty()) {
                finishValue = (Function3<String, String, ScanResult, Unit>) (mac, pairCode, scanResult) ->
                    finishWithAddress(cameraActivity, mac, pairCode, scanResult);
                composer.updateRememberedValue(finishValue);
            }
            Function3 finishCallback = (Function3) finishValue;

            boolean cancelChanged = composer.changed(cameraActivity);
            Object cancelValue = composer.rememberedValue();
            if (cancelChanged || cancelValue == Composer.Companion.getEmpty()) {
                cancelValue = (Function0<Unit>) () -> cancelAndFinish(cameraActivity);
                composer.updateRememberedValue(cancelValue);
            }
            Function0 cancelCallback = (Function0) cancelValue;

            boolean setterChanged = composer.changed(cameraActivity);
            Object setterValue = composer.rememberedValue();
            if (setterChanged || setterValue == Composer.Companion.getEmpty()) {
                setterValue = (Function3<Function1, Boolean, Boolean, Unit>) (setter, visible, toggle) ->
                    applySetter(cameraActivity, setter, visible, toggle);
                composer.updateRememberedValue(setterValue);
            }
            Function3 toggleBtnSetter = (Function3) setterValue;

            CameraScreenKt.CameraScreen(null, finishCallback, cancelCallback, toggleBtnSetter, composer, 0, 1);
        } else {
            composer.skipToGroupEnd();
        }

        return Unit.INSTANCE;
    }

    private static final Unit finishWithAddress(CameraActivity cameraActivity, String mac, String pairCode, ScanResult scanResult) {
        Intent intent = new Intent();
        // Extra keys are this class's name plus ".ADDRESS" or ".ENCRYPTION_KEY". The key extra is
        // omitted when the screen gives no pairing code.
        intent.putExtra(CameraActivity.class.getName() + ".ADDRESS", mac);

        if (pairCode != null) {
            intent.putExtra(CameraActivity.class.getName() + ".ENCRYPTION_KEY", pairCode);
        }

        cameraActivity.setResult(RESULT_OK, intent);
        cameraActivity.finish();

        return Unit.INSTANCE;
    }

    private static final Unit cancelAndFinish(CameraActivity cameraActivity) {
        cameraActivity.setResult(RESULT_CANCELED);
        cameraActivity.finish();

        return Unit.INSTANCE;
    }

    private static final Unit applySetter(CameraActivity cameraActivity, Function1 setter, boolean visible, boolean toggle) {
        cameraActivity.toggleSetter = setter;
        cameraActivity.isItemVisible = visible;
        cameraActivity.isToggled = toggle;

        // The framework then calls onCreateOptionsMenu again, which reads the three fields just
        // stored.
        cameraActivity.invalidateOptionsMenu();

        return Unit.INSTANCE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activityCamera);
        ActionBar ab = getSupportActionBar();

        if (ab != null) {

            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            ab.setTitle(Strings.cameraTitle);
        }


        // The layout must hold a ComposeView with this id, or the call to setContent fails.
        ComposeView root = (ComposeView) findViewById(Ids.composeView);
        root.setContent((Function2) ComposableLambdaKt.composableLambdaInstance(1603544905, true,
            (Function2<Composer, Integer, Unit>) (s, n) ->
                CameraActivity.buildContent(CameraActivity.this, s, n)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(Menus.cameraMenu, menu);

        // The item's visibility and icon come from the last state the screen handed over. Before
        // any handover, the item is hidden and shows the off icon.
        MenuItem toggleBtn = menu.findItem(Ids.toggleItem);
        toggleBtn.setVisible(isItemVisible);
        toggleBtn.setIcon(isToggled ? Drawables.toggleOn : Drawables.toggleOff);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem mi) {
        int itemId = mi.getItemId();

        if (itemId == android.R.id.home) {
            // The up arrow behaves like the back button, including any registered back callbacks.
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }

        if (itemId == Ids.toggleItem) {
            isToggled = !isToggled;
            Function1 setter = toggleSetter;
            if (setter != null) {
                setter.invoke(isToggled);
            }

            // The icon is updated directly instead of rebuilding the menu. The screen learns the
            // new state only through toggleSetter.
            mi.setIcon(isToggled ? Drawables.toggleOn : Drawables.toggleOff);

            return true;
        }

        return super.onOptionsItemSelected(mi);
    }

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() { }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
