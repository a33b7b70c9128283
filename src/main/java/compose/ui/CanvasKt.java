/*
 * Canvas composable that emits a Spacer whose modifier draws onDraw behind its content, so the
 * drawing area is sized by the given modifier. Change flags decide whether the body can be
 * skipped. A restart lambda re-runs the function with the same arguments when its scope is
 * invalidated.
 */
package compose.ui;

import androidx.compose.ui.draw.DrawModifierKt;

import composition.ChangedFlags;
import composition.ComposeTracing;
import composition.ComposerApi;
import composition.RestartScope;

import core.Unit;

import functions.PairFunction;
import functions.ValueConsumer;

import lambdas.ArityLambda;

import layout.Spacers;

import ui.UiModifier;

public abstract class CanvasKt {

    /**
     * A composable that allows the user to draw in a 2D graphics scope.
     *
     * @param modifier optional modifier on the layout
     * @param onDraw callback where the canvas is drawn.
     */
    public static final void Canvas(UiModifier modifier, final ValueConsumer onDraw, ComposerApi composer, int changed) {
        ComposerApi restartComposer = composer.startRestartGroup(-932836462);
        int dirty;
        // When the caller left modifier's bits (mask 6) unset, the modifier is compared: 4 means
        // changed and 2 means unchanged.
        if ((changed & 6) == 0) {
            dirty = (restartComposer.changed(modifier) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 48) == 0) {
            dirty |= restartComposer.changedInstance(onDraw) ? 32 : 16;
        }

        // 19 masks bit 0 plus the low bit of each parameter. The value 18 (2 | 16) means both
        // inputs are unchanged with no forced run, so the body is skipped.
        if (restartComposer.shouldExecute((dirty & 19) != 18, dirty & 1)) {
            if (ComposeTracing.isTraceInProgress()) {
                ComposeTracing.traceEventStart(-932836462, dirty, -1, "androidx.compose.foundation.Canvas (Canvas.kt:40)");
            }

            Spacers.spacer(DrawModifierKt.drawBehind(modifier, onDraw), restartComposer, 0);
            if (ComposeTracing.isTraceInProgress()) {
                ComposeTracing.traceEventEnd();
            }
        } else {
            restartComposer.skipToGroupEnd();
        }

        RestartScope restartScope = restartComposer.endRestartGroup();
        if (restartScope != null) {
            final class CanvasContent extends ArityLambda implements PairFunction {

                @Override
                public Object invoke(Object composerValue, Object flagsValue) {
                    recompose((ComposerApi) composerValue, ((Number) flagsValue).intValue());
                    return Unit.INSTANCE;
                }

                CanvasContent() {
                    super(2);
                }

                public final void recompose(ComposerApi nextComposer, int force) {
                    // changed | 1 sets the force bit so the restarted call executes its body.
                    CanvasKt.Canvas(modifier, onDraw, nextComposer, ChangedFlags.update(changed | 1));
                }
            }

            CanvasContent content = new CanvasContent();
            restartScope.updateScope(content);
        }

    }
}
