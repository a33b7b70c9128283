/*
 * Remembers an activity result launcher for a composable. It keeps a saveable random request key,
 * a holder and a stable launcher wrapper across recompositions. A disposable effect keyed on
 * registry, key and contract registers with the owner's registry and unregisters on disposal.
 * Results go through an updated-state reference, so the newest onResult is called without
 * re-registering. Throws when no registry owner can be found.
 */
package activityresult;

import composition.ComposeTracing;
import composition.ComposerApi;
import composition.EffectDisposal;
import composition.EffectScope;
import composition.Effects;
import composition.UpdatedStates;
import composition.ValueState;

import contract.ResultContract;

import java.util.UUID;

import functions.ValueConsumer;
import functions.VoidAction;

import result.ResultRegistry;
import result.ResultRegistryOwner;

import saveable.SaveableRemember;

public abstract class RememberLauncherKt {
    public static final ActivityResultLauncherImpl rememberLauncher(
        ResultContract contract,
        final ValueConsumer onResult,
        ComposerApi composer,
        int changed) {
        if (ComposeTracing.isTraceInProgress()) {
            ComposeTracing.traceEventStart(-1408504823, changed, -1,
                "androidx.activity.compose.rememberLauncherForActivityResult (ActivityResultRegistry.kt:82)");
        }
        // Masks out each parameter's three change bits: changed & 14 keeps bits 1 to 3 for
        // contract, and shifting right by 3 moves onResult's bits 4 to 6 into that same range.
        ValueState currentContract = UpdatedStates.rememberUpdatedState(contract, composer, changed & 14);
        final ValueState currentOnResult = UpdatedStates.rememberUpdatedState(onResult, composer, changed >> 3 & 14);
        Object[] inputs = new Object[0];
        Object keyFactory = composer.rememberedValue();
        ComposerApi.Companion companion = ComposerApi.Companion;
        // The key factory lambda is remembered once, so the same instance is handed to
        // rememberSaveable on every recomposition.
        if (keyFactory == companion.getEmpty()) {
            keyFactory = (VoidAction) () -> newRequestKey();
            composer.updateRememberedValue(keyFactory);
        }
        // Keeping the key saveable lets a restored composition reuse the same request key rather
        // than generating a fresh UUID.
        String requestKey = (String) SaveableRemember.rememberSaveable(inputs, null, null, (VoidAction) keyFactory, composer, 3072, 6);
        ResultRegistryOwner current = LocalRegistryOwner.INSTANCE.getCurrent(composer, 6);
        if (current == null) {
            throw new IllegalStateException("No ActivityResultRegistryOwner was provided via LocalActivityResultRegistryOwner");
        } else {
            ResultRegistry registry = current.getResultRegistry();

            Object rememberedHolder = composer.rememberedValue();
            if (rememberedHolder == companion.getEmpty()) {
                rememberedHolder = new LauncherHolder();
                composer.updateRememberedValue(rememberedHolder);
            }
            final LauncherHolder launcherHolder = (LauncherHolder) rememberedHolder;

            Object rememberedLauncher = composer.rememberedValue();
            if (rememberedLauncher == companion.getEmpty()) {
                rememberedLauncher = new ActivityResultLauncherImpl(launcherHolder, currentContract);
                composer.updateRememberedValue(rememberedLauncher);
            }

            final ActivityResultLauncherImpl launcherImpl = (ActivityResultLauncherImpl) rememberedLauncher;
            // Non-short-circuit | evaluates every comparison even after one of them reports a
            // change.
            boolean invalid = composer.changedInstance(launcherHolder) |
                composer.changedInstance(registry) |
                composer.changed(requestKey) |
                composer.changedInstance(contract) |
                composer.changed(currentOnResult);
            Object effect = composer.rememberedValue();
            // The effect lambda is rebuilt only when an input changed or when none is stored yet.
            if (invalid || effect == companion.getEmpty()) {
                final ResultRegistry currentRegistry = registry;
                ValueConsumer createEffect = scope -> createLauncherEffect(launcherHolder,
                    currentRegistry, requestKey, contract, currentOnResult, (EffectScope) scope);
                composer.updateRememberedValue(createEffect);
                effect = createEffect;
            }

            // changed << 6 & 896 moves contract's bits 1 to 3 up to bits 7 to 9 (896 = 128 + 256 +
            // 512), which is the slot of the third key.
            Effects.disposableEffect(registry, requestKey, contract, (ValueConsumer) effect, composer, changed << 6 & 896);
            if (ComposeTracing.isTraceInProgress()) {
                ComposeTracing.traceEventEnd();
            }

            return launcherImpl;
        }
    }

    private static final String newRequestKey() {
        return UUID.randomUUID().toString();
    }

    private static final EffectDisposal createLauncherEffect(
        LauncherHolder launcherHolder,
        ResultRegistry registry,
        String requestKey,
        ResultContract contract,
        final ValueState currentOnResult,
        EffectScope scope) {
        // The registered callback reads currentOnResult when a result arrives rather than
        // capturing onResult.
        launcherHolder.setLauncher(registry.register(requestKey, contract,
            result -> invokeCallback(currentOnResult, result)));
        return new DisposableLauncher(launcherHolder);
    }

    private static final void invokeCallback(ValueState currentOnResult, Object it) {
        ValueConsumer callback = (ValueConsumer) currentOnResult.getValue();
        callback.invoke(it);
    }
}
