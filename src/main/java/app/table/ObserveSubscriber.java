/*
 * Subscription hook that hands its stored observe-values command to the observer's command
 * processor when the answer stream is subscribed. This makes sending the command part of
 * subscribing rather than of building the stream.
 */
package app.table;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import app.device3.ObserveValuesCommand;
import kotlin.jvm.internal.Intrinsics;

final class ObserveSubscriber implements Consumer {
    final ValueObserver observer;
    final ObserveValuesCommand command;

    ObserveSubscriber(ValueObserver observer, ObserveValuesCommand command) {
        this.observer = observer;
        this.command = command;
    }

    public final void onSubscribe(Disposable disposable) {
        // Only the null check uses the disposable.
        Intrinsics.checkNotNullParameter(disposable, "it");
        this.observer.getCommandProcessor().submit(this.command);
    }

    @Override
    public void accept(Object obj) {
        // A non-Disposable argument throws ClassCastException.
        onSubscribe((Disposable) obj);
    }
}
