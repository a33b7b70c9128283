/*
 * Disposable that runs its wrapped Runnable on whichever thread triggers onDispose, which receives
 * the value ReferenceDisposable holds.
 */
package disposable;

final class RunnableDisposable extends ReferenceDisposable<Runnable> {

    RunnableDisposable(Runnable value) {
        super(value);
    }

    @Override
    protected void onDispose(Runnable value) {
        execute(value);
    }

    protected void execute(Runnable value) {
        value.run();
    }

    @Override
    public String toString() {
        return "RunnableDisposable(disposed=" + isDisposed() + ", " + get() + ")";
    }
}
