/*
 * Maps an Outcome to its value inside an RxJava map. A Success yields its value; anything else is
 * cast to Failure and its error is thrown, which fails the stream.
 */
package device.control;

import app.result.Failure;
import app.result.Outcome;
import app.result.Success;

import io.reactivex.rxjava3.functions.Function;

final class ResultUnwrapper implements Function {
    public static final ResultUnwrapper INSTANCE = new ResultUnwrapper();

    public final Object unwrap(Outcome it) throws Throwable {
        if (!(it instanceof Success)) {
            throw ((Failure) it).getError();
        } else {
            return ((Success) it).getValue();
        }
    }

    @Override
    public Object apply(Object value) throws Throwable {
        return this.unwrap((Outcome) value);
    }
}
