/*
 * Builds a Compose screen that hosts one CameraPreview view. The three callbacks are handed to
 * that view when it is built, and the view calls them itself; the composable only places the view
 * and applies the modifier.
 */
package screen;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.viewinterop.AndroidView_androidKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

/**
 * The camera scan screen: a camera preview that decodes QR codes and barcodes. onResult gets the
 * device address, its encryption key (null when the code holds none) and the decoded code;
 * onCancel is called when no camera can be used; toggleSetter gets the torch switch, whether the
 * camera has a torch and whether it is on.
 */
public final class CameraScreenKt {
    private CameraScreenKt() {
    }

    public static final void CameraScreen(Modifier modifier, Function3 onResult, Function0 onCancel,
                                          Function3 toggleSetter, Composer composer, int changed, int defaults) {
        // Every start of this replaceable group must be matched by the endReplaceableGroup below,
        // including on the default-modifier path.
        composer.startReplaceableGroup(-1187433170);
        // bit 0 of defaults: the caller left out the modifier
        if ((defaults & 1) != 0) {
            modifier = Modifier.Companion;
        }
        // AndroidView runs the factory only when it first creates the view. The update lambda does
        // nothing, so later recompositions with new callbacks leave the CameraPreview with the
        // ones it was built with.
        Function1<Context, CameraPreview> factory = context -> new CameraPreview(context, onResult, onCancel, toggleSetter);
        Function1<CameraPreview, Unit> update = view -> Unit.INSTANCE;
        AndroidView_androidKt.AndroidView(factory, modifier, update, composer, 0, 0);
        composer.endReplaceableGroup();
    }
}
