/*
 * Singleton one-argument function that, given a PollCommand receiver, sets its semantics property
 * to BaseFragment's default value. invoke casts the argument and returns Unit.
 */
package compose.ui;

import semantics.PollCommand;
import semantics.BaseFragment;
import semantics.SemanticsSetters;

import core.Unit;

import functions.ValueConsumer;

import lambdas.ArityLambda;

final class ClearSemanticsAction extends ArityLambda implements ValueConsumer {
    public static final ClearSemanticsAction INSTANCE = new ClearSemanticsAction();

    public final void apply(PollCommand receiver) {
        SemanticsSetters.setProperty(receiver, BaseFragment.Companion.defaultValue());
    }

    @Override
    public Object invoke(Object value) {
        this.apply((PollCommand) value);
        return Unit.INSTANCE;
    }

    ClearSemanticsAction() {
        super(1);
    }
}
