package compose.ui;

import semantics.SemanticsModifiers;

import ui.UiModifier;

/**
 * Wraps a modifier in a semantics modifier configured by {@link ClearSemanticsAction}.
 */
public abstract class SemanticsKt {
    /**
     * Replaces the modifier's semantics with those set by the shared ClearSemanticsAction
     * instance.
     */
    public static final UiModifier clearAndSetSemantics(UiModifier modifier) {
        return SemanticsModifiers.semantics(modifier,
                    true, ClearSemanticsAction.INSTANCE);
    }
}
