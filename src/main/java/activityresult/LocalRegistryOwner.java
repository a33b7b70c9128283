/*
 * Resolves the result registry owner for the current composition. A value provided through the
 * composition local wins; otherwise the Android context from composition is walked through its
 * wrapper chain. The two branches run inside distinct replace groups, and tracing brackets the
 * call when a trace is active.
 */
package activityresult;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import composition.ComposeTracing;
import composition.ComposerApi;
import composition.CompositionLocals;
import composition.ProvidedLocal;

import result.ResultRegistryOwner;

public final class LocalRegistryOwner {
    public static final LocalRegistryOwner INSTANCE = new LocalRegistryOwner();
    private static final ProvidedLocal defaultRegistry;

    private static final ResultRegistryOwner defaultRegistryOwner() {
        return null;
    }

    public final ResultRegistryOwner getCurrent(ComposerApi composer, int changed) {
        if (ComposeTracing.isTraceInProgress()) {
            ComposeTracing.traceEventStart(1418020823, changed, -1,
                "androidx.activity.compose.LocalActivityResultRegistryOwner.<get-current> (ActivityResultRegistry.kt:48)");
        }

        ResultRegistryOwner registry = (ResultRegistryOwner) composer.consume(defaultRegistry);
        if (registry == null) {
            composer.startReplaceGroup(1213380307);

            // walk the context wrappers until one of them owns a registry
            Context context = (Context) composer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
            // Each ContextWrapper that is not an owner is unwrapped to its base context, so a
            // wrapper around an owning activity takes one step. A context that is not a wrapper
            // ends the walk with null.
            while (true) {
                if (context instanceof ContextWrapper) {
                    if (!(context instanceof ResultRegistryOwner)) {
                        context = ((ContextWrapper) context).getBaseContext();
                        continue;
                    }
                } else {
                    context = null;
                }
                registry = (ResultRegistryOwner) context;
                break;
            }
        } else {
            composer.startReplaceGroup(1213379439);
        }

        composer.endReplaceGroup();
        if (ComposeTracing.isTraceInProgress()) {
            ComposeTracing.traceEventEnd();
        }

        return registry;
    }

    private LocalRegistryOwner() {
    }

    static {
        // The default factory returns null, so a composition with no provider sees null and falls
        // through to the context walk.
        defaultRegistry = CompositionLocals.localOf(null, () -> defaultRegistryOwner(), 1, null);
    }
}
