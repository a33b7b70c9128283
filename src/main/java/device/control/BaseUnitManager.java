package device.control;

import A7.ConfigUnit;

import K8.h_2;

import a0.Y_2;

import b9.a_2;

import app.util2.CompletableUtils;
import app.util2.Logger;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

import t7.Command;

import v7.AsyncProcessor;
import v7.CommandProcessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Base for managers that keep one ConfigUnit per integer key, create units lazily, and dedupe
 * concurrent requests for the same key through inFlightKeys.
 */
public abstract class BaseUnitManager implements UnitManager {
    private final CommandProcessor syncProcessor;
    private final AsyncProcessor asyncProcessor;
    private final Y_2 unitCache;
    private final List keys;
    private final List inFlightKeys;
    private h_2 timerSource;
    private Disposable timerDisposable;
    private CompositeDisposable disposables = new CompositeDisposable();
    private final a_2 subject = a_2.L();
    private int currentKey;

    private int timeoutMillis = 5000;

    public BaseUnitManager(CommandProcessor syncProcessor, AsyncProcessor asyncProcessor) {
        this.syncProcessor = syncProcessor;
        this.asyncProcessor = asyncProcessor;
        unitCache = new Y_2(0, 1, null);
        keys = new LinkedList();
        inFlightKeys = new LinkedList();
    }

    /**
     * Removes by value: boxing to Integer picks List.remove(Object), whereas passing the int would
     * call remove(index) and drop the wrong element or throw.
     */
    private static final void releaseKey(BaseUnitManager manager, int key){
        manager.inFlightKeys.remove(Integer.valueOf(key));
    }

    @Override
    public Single requestConfig(int key) {
        ConfigUnit unit = getUnit(key);
        if (unit.hasValue()) {
            Single<Object> single = Single.just(unit.getValue());
            return single;
        } else {
            return sendUnitCommand(key, unit);
        }
    }

    @Override
    public Single sendCommand(Command request) {
        // The command is handed to the sync processor only when the returned Single is subscribed,
        // so an unsubscribed result sends nothing.
        Single result = request.execute().doOnSubscribe(new Consumer() {
            public final void onSubscribe(Disposable disposable) {
                getSyncProcessor().send(request);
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
        syncProcessor.setCurrentKey(currentKey);
    }

    /**
     * Disposes any previous timer first so repeated calls never leave two timers firing
     * refreshUnits().
     */
    protected final void scheduleUpdates() {
        Disposable timerDisposable = this.timerDisposable;
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }

        // The timer period comes from getTimeoutMillis(), 5000 ms unless a subclass overrides the
        // getter.
        this.timerSource = h_2.s((long) this.getTimeoutMillis(), TimeUnit.MILLISECONDS);
        h_2 observable = this.timerSource;
        this.timerDisposable = observable != null ? observable.B((Consumer) (new Consumer() {
            public void onTick(Long it) {
                BaseUnitManager.this.refreshUnits();
            }

            @Override
            public void accept(Object value) {
                this.onTick((Long) value);
            }
        })) : null;
    }

    protected abstract ConfigUnit createUnit(int key);

    public int getTimeoutMillis() {
        return this.timeoutMillis;
    }

    /**
     * Pairs each tracked key with its unit, in the order of keys; an empty key list gives an empty
     * list.
     */
    protected List getUnits() {
        Iterable keyIterable = this.keys;
        // Capacity is the key count, or 10 when the size cannot be read from the iterable.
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

    /**
     * Looks up the cache, and on a miss builds the unit with createUnit and stores it so later
     * calls reuse the same instance.
     */
    protected ConfigUnit getUnit(int key) {
        ConfigUnit unit = (ConfigUnit) this.unitCache.g(key);
        if (unit == null) {
            unit = this.createUnit(key);
            this.unitCache.n(key, unit);
        }
        // A null from createUnit is not cached as a valid unit; it ends in the exception below.
        if (unit == null) {
            unit = null;
        }
        if (unit == null) {
            throw new IllegalArgumentException("Incorrect ConfigUnit type, key: " + key);
        }
        return unit;
    }

    /**
     * Sends a fresh command for every tracked unit; units whose key is already in flight only wait
     * on their state.
     */
    protected void refreshUnits() {
        Iterable units = this.getUnits();
        Iterator iterator = units.iterator();

        while(iterator.hasNext()) {
            Object element = iterator.next();
            Pair entry = (Pair) element;
            Logger.log((Object) this, "Updating unit with key: " + entry.getFirst());
            this.updateUnit(((Number) entry.getFirst()).intValue(), (ConfigUnit) entry.getSecond());
        }
    }

    protected void updateUnit(int key, ConfigUnit unit) {
        // The subscription is kept in disposables so stop() and start() can cancel pending
        // refreshes.
        Disposable disposable = CompletableUtils.subscribe(this.sendUnitCommand(key, unit));
        this.disposables.add(disposable);
    }

    protected Single sendUnitCommand(int key, ConfigUnit unit) {
        // contains receives a boxed Integer, so this compares by value.
        if (this.inFlightKeys.contains(key)) {
            // A request for this key is already running: wait for the unit's next state instead
            Single single = unit.getState().H(1L).w(ResultUnwrapper.INSTANCE).z();
            return single;
        } else {
            // Marked before subscription; the key is released only on dispose, so a request whose
            // Single is never subscribed or disposed keeps its key in flight.
            this.inFlightKeys.add(key);
            Command command = unit.getCommand();
            Single result = command.execute().doOnSubscribe((Consumer) (new Consumer() {
                public final void onSubscribe(Disposable disposable) {
                    getSyncProcessor().send(command);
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
            })).doOnDispose(() -> releaseKey(this, key));
            return result;
        }
    }

    @Override
    public void resume() {
        syncProcessor.resume();
    }

    @Override
    public void start() {
        disposables.dispose();
        disposables = new CompositeDisposable();
        syncProcessor.start();
        asyncProcessor.start();
        // Set after start() so the processor gets the key even if starting reset it.
        syncProcessor.setCurrentKey(getCurrentKey());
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

        this.keys.clear();
        this.inFlightKeys.clear();
        this.timerSource = null;
        this.unitCache.b();
        this.disposables.dispose();
        this.disposables = new CompositeDisposable();
    }
}
