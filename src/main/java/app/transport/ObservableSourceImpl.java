/*
 * Relays every buffer received on a MessageChannel to all registered ByteBufferListeners. start
 * subscribes to the channel's received-data stream and fans each buffer out to the observer set,
 * and stop disposes that subscription and clears the set. Because stop clears the set, listeners
 * have to be added again after stop before they receive data.
 */
package app.transport;

import ble.connection.MessageChannel;

import app.data.ByteBufferListener;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ObservableSourceImpl implements ObservableSource {
    private final MessageChannel adapterControl;
    /**
     * A copy-on-write set ignores duplicate registrations and lets listeners be added or removed
     * while a buffer is being delivered, without disturbing that delivery.
     */
    private final Set<ByteBufferListener> observers = new CopyOnWriteArraySet<>();
    /**
     * Holds the channel subscription from start so that stop can dispose it; it stays null until
     * start runs.
     */
    private Disposable subscription;

    public ObservableSourceImpl(MessageChannel adapterControl) {
        this.adapterControl = adapterControl;
    }

    @Override
    public void addObserver(ByteBufferListener listener) {
        observers.add(listener);
    }

    @Override
    public void removeObserver(ByteBufferListener listener) {
        observers.remove(listener);
    }

    @Override
    public void start() {
        subscription = adapterControl.getReceivedDataBuffers().subscribe(it -> {
            for (ByteBufferListener observer : observers){
                // Each listener receives the buffer with 1 as the first argument.
                observer.onData(1, it);
            }
        });
    }

    @Override
    public void stop() {
        // The check lets stop be called before start without failing.
        if (subscription != null){
            subscription.dispose();
        }
        observers.clear();
    }
}
