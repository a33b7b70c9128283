/*
 * Keeps one Unit per integer key, builds missing units through the subclass's createUnit, and
 * answers config requests either from a unit's stored value or by submitting the unit's command to
 * the sync processor. Replies go back into the unit through onData or onError. inFlightKeys makes
 * a second request for the same key wait on the unit's state instead of sending again. start()
 * resets the disposable set, starts both processors and arms a periodic timer whose ticks call
 * refreshUnits(). stop() halts the processors, cancels the timer and pending refreshes and empties
 * every cache, so units are rebuilt on next use.
 */
package device.control;

import units.Unit;

import io.reactivex.rxjava3.core.Observable;

import androidx.collection.SparseArrayCompat;

import io.reactivex.rxjava3.subjects.BehaviorSubject;

import app.util2.CompletableUtils;
import app.util2.Logger;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

import app.command2.Command;

import app.transport.Lifecycle;
import app.transport.CommandProcessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Base for managers that keep one Unit per integer key, create units lazily, and dedupe
 * concurrent requests for the same key through inFlightKeys.
 */
public abstract class BaseUnitManager implements UnitManager {
    private final CommandProcessor syncProcessor;
    private final Lifecycle asyncProcessor;
    /**
     * Units by key, filled lazily by getUnit and emptied by stop().
     */
    private final SparseArrayCompat unitCache;
    private final List keys;
    /**
     * Keys whose command is currently running; entries are added in sendUnitCommand and removed by
     * releaseKey or stop().
     */
    private final List inFlightKeys;
    private Observable timerSource;
    private Disposable timerDisposable;
    /**
     * Holds subscriptions from updateUnit; it is replaced rather than reused because a disposed
     * CompositeDisposable disposes anything added to it later.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private final BehaviorSubject subject = BehaviorSubject.create();
    private int currentKey;

    /**
     * Period of the refresh timer: with 5000 the first tick fires 5 s after scheduleUpdates and
     * the next ones every 5 s after that.
     */
    private int timeoutMillis = 5000;

    public BaseUnitManager(CommandProcessor syncProcessor, Lifecycle asyncProcessor) {
        this.syncProcessor = syncProcessor;
        this.asyncProcessor = asyncProcessor;
        unitCache = new SparseArrayCompat();
        keys = new LinkedList();
        inFlightKeys = new LinkedList();
    }

    /**
     * Removes by value: boxing to Integer selects List.remove(Object), whereas remove(int) would
     * drop the element at that index.
     */
    private static final void releaseKey(BaseUnitManager manager, int key){
        manager.inFlightKeys.remove(Integer.valueOf(key));
    }

    @Override
    public Single requestConfig(int key) {
        // getUnit creates and caches the unit if needed, and throws IllegalArgumentException when
        // the subclass returns none.
        Unit unit = getUnit(key);
        // A unit that already holds a value is answered at once, without contacting the device.
        if (unit.hasValue()) {
            Single<Object> single = Single.just(unit.getValue());
            return single;
        } else {
            return sendUnitCommand(key, unit);
        }
    }

    @Override
    public Single sendCommand(Command request) {
        // The command is submitted only when the returned Single is subscribed, and once for every
        // subscription; calling sendCommand alone sends nothing.
        Single result = request.getObservable().doOnSubscribe(new Consumer() {
            public final void onSubscribe(Disposable disposable) {
                getSyncProcessor().submit(request);
            }

            @Override
            public void accept(Object value) {
                this.onSubscribe((Disposable) value);
            }
        });
        return result;
    }

    @Override
    public void setCurrentKey(int currentKey) {
        this.currentKey = currentKey;
        // The key (10000 for a network link, 500 otherwise) is the processor's extra reply time in ms.
        syncProcessor.setTimeout(currentKey);
    }

    protected final void scheduleUpdates() {
        // Any earlier timer is cancelled first, so repeated calls such as start() twice never
        // leave two timers refreshing in parallel.
        Disposable timerDisposable = this.timerDisposable;
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }

        this.timerSource = Observable.interval((long) this.getTimeoutMillis(), TimeUnit.MILLISECONDS);
        Observable observable = this.timerSource;
        this.timerDisposable = observable != null ? observable.subscribe((Consumer) (new Consumer() {
            public void onTick(Long it) {
                BaseUnitManager.this.refreshUnits();
            }

            @Override
            public void accept(Object value) {
                this.onTick((Long) value);
            }
        })) : null;
    }

    protected abstract Unit createUnit(int key);

    public int getTimeoutMillis() {
        return this.timeoutMillis;
    }

    /**
     * Pairs each key in keys with its unit, in list order; getUnit creates any unit not yet
     * cached.
     */
    protected List getUnits() {
        Iterable keyIterable = this.keys;
        Collection result = new ArrayList(CollectionsKt.collectionSizeOrDefault(keyIterable, 10));
        for (Object item : keyIterable) {
            int key = ((Number) item).intValue();
            result.add(new Pair(key, this.getUnit(key)));
        }
        return (List) result;
    }

    public int getCurrentKey() {
        return this.currentKey;
    }

    protected final CommandProcessor getSyncProcessor() {
        return this.syncProcessor;
    }

    protected Unit getUnit(int key) {
        Unit unit = (Unit) this.unitCache.get(key);
        if (unit == null) {
            unit = this.createUnit(key);
            this.unitCache.put(key, unit);
        }
        // Reached when createUnit returns null for the key; that null has already been stored, so
        // the next call for the key runs createUnit again.
        if (unit == null) {
            throw new IllegalArgumentException("Incorrect Unit type, key: " + key);
        }
        return unit;
    }

    protected void refreshUnits() {
        Iterable units = this.getUnits();
        Iterator iterator = units.iterator();

        while(iterator.hasNext()) {
            Object element = iterator.next();
            Pair entry = (Pair) element;
            Logger.log((Object) this, "Updating unit with key: " + entry.getFirst());
            this.updateUnit(((Number) entry.getFirst()).intValue(), (Unit) entry.getSecond());
        }
    }

    protected void updateUnit(int key, Unit unit) {
        // The subscription is kept in disposables, so stop() or start() cancels a refresh still
        // waiting for its reply.
        Disposable disposable = CompletableUtils.subscribe(this.sendUnitCommand(key, unit));
        this.disposables.add(disposable);
    }

    protected Single sendUnitCommand(int key, Unit unit) {
        if (this.inFlightKeys.contains(key)) {
            // A request for this key is already running: wait for the unit's next state instead
            Single single = unit.getState().take(1L).map(ResultUnwrapper.INSTANCE).firstOrError();
            return single;
        } else {
            // Marked before subscription; the key is released when the request finishes or is
            // disposed, so a request whose Single is never subscribed keeps its key in flight.
            this.inFlightKeys.add(key);
            Command command = unit.getCommand();
            // The reply or error is handed to the unit before downstream subscribers receive it,
            // and the command goes out only on subscription.
            Single result = command.getObservable().doOnSubscribe((Consumer) (new Consumer() {
                public final void onSubscribe(Disposable disposable) {
                    getSyncProcessor().submit(command);
                }

                @Override
                public void accept(Object value) {
                    this.onSubscribe((Disposable) value);
                }
            })).doOnSuccess((Consumer) (new Consumer() {
                @Override
                public final void accept(Object it) {
                    Logger.log((Object) BaseUnitManager.this, "Command data arrived: " + it);
                    unit.onData(it);
                }
            })).doOnError((Consumer) (new Consumer() {
                public final void onError(Throwable it) {
                    Logger.log((Object) BaseUnitManager.this, "Command fail " + it.getMessage());
                    unit.onError(it);
                }

                @Override
                public void accept(Object value) {
                    this.onError((Throwable) value);
                }
            })).doFinally(() -> releaseKey(this, key));
            return result;
        }
    }

    @Override
    public void resume() {
        syncProcessor.resume();
    }

    @Override
    public void start() {
        // Recreated because stop() or an earlier start() may already have disposed the old set.
        disposables.dispose();
        disposables = new CompositeDisposable();
        syncProcessor.start();
        asyncProcessor.start();
        // The current key is applied again as the processor timeout after the processor has been
        // restarted.
        syncProcessor.setTimeout(getCurrentKey());
        scheduleUpdates();
    }

    @Override
    public void stop() {
        syncProcessor.stop();
        asyncProcessor.stop();
        Disposable timerDisposable = this.timerDisposable;
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }

        // Clearing the unit cache means each unit, with its default value, is rebuilt by
        // createUnit on the next request.
        this.keys.clear();
        // In-flight markers are dropped, so requests made after a restart are sent anew rather
        // than waiting on a discarded unit.
        this.inFlightKeys.clear();
        this.timerSource = null;
        this.unitCache.clear();
        this.disposables.dispose();
        this.disposables = new CompositeDisposable();
    }
}
