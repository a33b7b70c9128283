/*
 * Collects sensor readings for the rows of a device table, writes them into the table and
 * publishes each updated entry on a subject. For the Omnicomm protocol it registers a listener on
 * the asynchronous source, sends an enable command, and parses 7-byte records pushed to it. For
 * any other protocol it polls rows one at a time on the main thread, sending an observe-values
 * command per row and moving on when that row's answer or error arrives, then starts a new round.
 * setTable must be called before start, and stop tears down the mode that the table's protocol
 * selects.
 */
package app.table;

import android.os.Handler;
import android.os.Looper;

import app.command.ObserveValuesAnswer;
import app.command.OvAnswer;
import app.data.ByteBufferListener;
import app.device.DeviceType;
import app.device.ProtocolType;
import app.device.SensorType;
import app.device3.DeviceResponse;
import app.device3.ObserveValuesCommand;
import app.transport.CommandProcessor;
import app.transport.ObservableSource;
import app.util2.CompletableUtils;
import app.util2.Logger;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.subjects.PublishSubject;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class ValueObserver {

    public static final Companion COMPANION = new Companion(null);
    private final CommandProcessor commandProcessor;
    private final ObservableSource asyncProcessor;
    /**
     * Emits the TableEntry whose values were just updated, from both parsing paths; subscribers
     * get only items emitted after they subscribe.
     */
    private final PublishSubject subject;
    /**
     * Read when each callback runs rather than captured, so replacing or clearing it mid-round
     * affects steps already queued.
     */
    private DeviceTable table;
    /**
     * Remaining steps of one Modbus round: one read per row, then a step that starts the next
     * round. Each answer or error takes exactly one step, so reads run one after another.
     */
    private final Queue taskQueue;
    /**
     * Runs queued steps on the main looper; removing its callbacks cancels a step already posted.
     */
    private final Handler mainHandler;
    /**
     * Created once so that stopOmnicommObserve removes the same reference that
     * startOmnicommObserve added.
     */
    private final ByteBufferListener dataListener;
    /**
     * Set to true when start's Completable completes and to false when stop's completes with a
     * table present.
     */
    private boolean observing;
    /**
     * Bumped on each polling round so answers from an earlier round do not advance the queue.
     */
    private volatile int pollRound;


    /**
     * ObserveSubscriber, in the same package, submits its command through this processor.
     */
    protected final CommandProcessor getCommandProcessor() {
        return this.commandProcessor;
    }

    public final PublishSubject getSubject() {
        return this.subject;
    }

    /**
     * Must be set before start, otherwise start's Completable fails with IllegalArgumentException.
     */
    public final void setTable(DeviceTable table) {
        this.table = table;
    }

    public ValueObserver(CommandProcessor commandProcessor, ObservableSource asyncProcessor) {
        Intrinsics.checkNotNullParameter(commandProcessor, "commandProcessor");
        Intrinsics.checkNotNullParameter(asyncProcessor, "asyncProcessor");
        this.commandProcessor = commandProcessor;
        this.asyncProcessor = asyncProcessor;
        PublishSubject createdSubject = PublishSubject.create();
        Intrinsics.checkNotNullExpressionValue(createdSubject, "create(...)");
        this.subject = createdSubject;
        this.taskQueue = (Queue) (new ConcurrentLinkedQueue());
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.dataListener = (event, data) ->
            dispatchData(ValueObserver.this, event, data);;
    }

    /**
     * Only event 1 with a table present is parsed as Omnicomm data; other event codes, and any
     * event while no table is set, drop the buffer.
     */
    private static final void dispatchData(ValueObserver observer, int event, ByteBuffer data) {
        Intrinsics.checkNotNullParameter(data, "data");
        DeviceTable currentTable = observer.table;
        if (currentTable != null) {
            if (event == 1) {
                try {

                    observer.parseOmnicommBuffer(data);
                } catch (BufferUnderflowException e) {
                    Logger.log(observer, "Wrong data in observe values answer (Omni var): " + e.getStackTrace());
                }
            }
        }
    }

    /**
     * Decodes one Modbus answer for a row: a 16-bit timestamp followed by 16-bit values whose
     * count and meaning depend on the device type, read in the buffer's current byte order. It
     * then updates the table and emits the entry. A null entry is ignored without logging, and any
     * failure, such as too few bytes, is logged and nothing is emitted.
     */
    private final void parseModbusResponse(ByteBuffer buffer, TableEntry entry) {
        if (entry == null) return;

        try {
            short timestamp = buffer.getShort();
            HashMap map = new HashMap();
            DeviceType deviceType = entry.getDeviceType();
            // A row with no device type is read like ADM32: RSSI, battery and angle.
            if (deviceType == null) {
                map.put(SensorType.RSSI, (int) buffer.getShort());
                map.put(SensorType.VBAT, (int) buffer.getShort());
                map.put(SensorType.ANGLE, (int) buffer.getShort());
            } else switch (deviceType) {
                // Needs 14 bytes: 2 for the timestamp plus six 2-byte values.
                case ADM31:
                case ADM35:
                    map.put(SensorType.RSSI, (int) buffer.getShort());
                    map.put(SensorType.VBAT, (int) buffer.getShort());
                    map.put(SensorType.TEMP, (int) buffer.getShort());
                    map.put(SensorType.HUMID, (int) buffer.getShort());
                    map.put(SensorType.LIGHT, (int) buffer.getShort());
                    map.put(SensorType.HALL, (int) buffer.getShort());
                    break;
                case ADM32:
                    map.put(SensorType.RSSI, (int) buffer.getShort());
                    map.put(SensorType.VBAT, (int) buffer.getShort());
                    map.put(SensorType.ANGLE, (int) buffer.getShort());
                    break;
                case EURODUT:
                case ESDUT:
                case TECHDUT:
                case TECHGNOM:
                    map.put(SensorType.RSSI, (int) buffer.getShort());
                    map.put(SensorType.VBAT, (int) buffer.getShort());
                    map.put(SensorType.FUEL, (int) buffer.getShort());
                    map.put(SensorType.TEMP, (int) buffer.getShort());
                    break;
                // The wire order here puts DISC_MASK third, which is independent of the order of
                // the entry's data type array.
                case ESTHD:
                    map.put(SensorType.RSSI, (int) buffer.getShort());
                    map.put(SensorType.VBAT, (int) buffer.getShort());
                    map.put(SensorType.DISC_MASK, (int) buffer.getShort());
                    map.put(SensorType.TEMP, (int) buffer.getShort());
                    map.put(SensorType.LIGHT, (int) buffer.getShort());
                    map.put(SensorType.HUMID, (int) buffer.getShort());
                    break;
                case ESTHX:
                    map.put(SensorType.RSSI, (int) buffer.getShort());
                    map.put(SensorType.VBAT, (int) buffer.getShort());
                    map.put(SensorType.TEMP, (int) buffer.getShort());
                    map.put(SensorType.LIGHT, (int) buffer.getShort());
                    map.put(SensorType.HUMID, (int) buffer.getShort());
                    map.put(SensorType.PRESS, (int) buffer.getShort());
                    break;
                default:
                    map.put(SensorType.RSSI, (int) buffer.getShort());
                    map.put(SensorType.VBAT, (int) buffer.getShort());
                    map.put(SensorType.ANGLE, (int) buffer.getShort());
                    break;
            }
            // Every value is read before this point, so a short buffer throws before the table is
            // touched.
            ObserveValuesAnswer newReadings = new ObserveValuesAnswer(
                    timestamp, entry.getInternalAddress(), map);
            Logger.log(this, "Modbus parsing success: " + newReadings);
            DeviceTable localTable = this.table;
            DeviceTable curTable = localTable;
            // A missing table skips the update, but the entry is still emitted.
            if (curTable != null) {
                curTable.updateFromData(newReadings);
            }
            subject.onNext(entry);
        } catch (Throwable e) {
            Logger.log(this, "Modbus parsing error: " + e);
        }
    }

    /**
     * Parses a stream of 7-byte Omnicomm records. Each record holds a timestamp (2 bytes), first
     * value (2), second value (1), device address (1, unsigned) and RSSI (1). The two values are
     * keyed by the matching row's first two data types, and the row is then updated in the table
     * and emitted.
     */
    private final void parseOmnicommBuffer(ByteBuffer buffer) {
        // Sets the byte order on the passed buffer itself, so it stays little-endian for anyone
        // reading it later.
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        // Records are 7 bytes long; records whose address is missing from the table are skipped
        while (buffer.hasRemaining() && buffer.remaining() % 7 == 0) {
            try {
                short timestamp = buffer.getShort();
                short firstValue = buffer.getShort();
                byte secondValue = buffer.get();
                // Masking keeps the address in 0..255, so byte 0xC8 gives 200 instead of -56.
                int address = buffer.get() & 255;
                byte rssi = buffer.get();
                DeviceTable curTable = (DeviceTable) this.table;
                // All 7 bytes are already consumed, so if this throws because the table is null,
                // the catch logs it and the loop continues with the next record.
                Intrinsics.checkNotNull(curTable);
                TableEntry existingEntry = curTable.findRowById(address);
                // An unknown address skips only this record; later records are still read.
                if (existingEntry == null) {
                    continue;
                }

                HashMap values = new HashMap<>(3);
                values.put(existingEntry.getDataTypes()[0], (int) firstValue);
                // The byte is sign-extended, so 0xFF becomes -1; an entry with fewer than two data
                // types throws here and only this record is lost.
                values.put(existingEntry.getDataTypes()[1], (int) secondValue);
                // Put last, so it replaces a value stored under RSSI if either data type is RSSI.
                values.put(SensorType.RSSI, (int) rssi);
                ObserveValuesAnswer newValues = new ObserveValuesAnswer(timestamp, address, values);
                Logger.log(this, "Omnicomm parsing success " + newValues);
                DeviceTable curTable1 = (DeviceTable) this.table;
                if (curTable1 != null) {
                    curTable1.updateFromData(newValues);
                }
                subject.onNext(existingEntry);
            } catch (Throwable e) {
                Logger.log(this, "Omnicomm parsing failed " + e.getStackTrace());
            }
        }

    }

    /**
     * Starts one Modbus polling round when called, not when the returned Completable is
     * subscribed. It cancels pending steps, queues one read per row plus a step that restarts
     * polling, and posts the first step after 500 ms. The returned Completable is already
     * complete, so start reports success before any read has happened.
     */
    private final Completable startModbusPolling() {
        mainHandler.removeCallbacksAndMessages(null);
        taskQueue.clear();
        // Replies to reads from the previous round still carry the old number and are dropped, so
        // they cannot take steps from this new queue.
        pollRound++;
        DeviceTable localTable = (DeviceTable) this.table;
        int count;
        if (localTable != null) {
            // The row count is fixed here; rows added later are read only from the next round.
            count = localTable.getRowCount();
        } else {
            count = 0;
        }
        int i = 0;
        for (        ; i < count; ++i) {
            ValueObserver curObserver = this;
            // The index, not the entry, is captured, so each read looks up whatever row is at that
            // index when it runs.
            int curIndex = i;
            Runnable nextRunnable = () ->
                    readDevice(curObserver, curIndex);
            taskQueue.add(nextRunnable);
        }
        Runnable finalRunnable = () -> pollNext(this);
        taskQueue.add(finalRunnable);
        // With zero rows the queue holds only the restart step, so an empty table starts a new
        // round every 500 ms.
        this.mainHandler.postDelayed((Runnable) this.taskQueue.poll(), 500L);
        Completable result = Completable.complete();
        Intrinsics.checkNotNullExpressionValue(result, "complete(...)");
        return result;
    }

    /**
     * Sends an observe-values command for the row at the index and sends its single answer or
     * error on to the handlers that advance the queue. A missing table or row still sends a
     * command, with id 0.
     */
    private static final void readDevice(ValueObserver observer, int index) {
        TableEntry entry;
        DeviceTable localTable = observer.table;
        int id;
        if (localTable != null) {
            entry = localTable.getRow(index);
        } else {
            entry = null;
        }
        if (entry != null) {

            id = entry.getInternalAddress();
        } else {
            id = 0;
        }
        ObserveValuesCommand command = new ObserveValuesCommand(id);
        ObserveSubscriber observeSubscriber = new ObserveSubscriber(observer, command);
        // ObserveSubscriber submits the command when subscribeSingleWith subscribes, not at this
        // point.
        Single single = command.getObservable().doOnSubscribe((Consumer) observeSubscriber);
        Intrinsics.checkNotNullExpressionValue(single, "doOnSubscribe(...)");
        // Captured before subscribing; if a new round starts before the reply, both callbacks do
        // nothing, and that round's own chain advances the queue.
        int round = observer.pollRound;
        CompletableUtils.subscribeSingleWith(single, answer -> {
            if (round == observer.pollRound) onReadAnswer(observer, (DeviceResponse) answer);
        }, error -> {
            if (round == observer.pollRound) onReadError(observer, (Throwable) error);
        });
    }

    /**
     * Finds the row whose id equals the response value, parses the answer into it, then posts the
     * next queued step at once.
     */
    private static final void onReadAnswer(ValueObserver observer, DeviceResponse response) {
        ByteBuffer buffer = response.getBuffer();
        Intrinsics.checkNotNullExpressionValue(buffer, "getAnswerDataBuffer(...)");
        DeviceTable localTable2 = observer.table;
        DeviceTable localTable = localTable2;
        TableEntry entry;
        if (localTable != null) {
            entry = localTable.findRowById(response.getValue());
        } else {
            entry = null;
        }
        observer.parseModbusResponse(buffer, entry);
        // Posting only after parsing means the next row's command is sent after this row has been
        // recorded.
        observer.mainHandler.post((Runnable) observer.taskQueue.poll());
    }

    /**
     * The error is logged and the chain still advances, so one failing row does not stop the
     * round.
     */
    private static final void onReadError(ValueObserver observer, Throwable it) {
        Intrinsics.checkNotNullParameter(it, "it");
        Logger.log(observer, "Wrong data in observe values(MODBUS VAR) " + it.getStackTrace());
        observer.mainHandler.post((Runnable) observer.taskQueue.poll());
    }

    private static final void pollNext(ValueObserver observer) {
        observer.startModbusPolling();
    }

    /**
     * Registers the data listener at once, then returns a Completable that submits an enabling
     * OvAnswer when subscribed and completes on its answer, whatever the Boolean.
     */
    private final Completable startOmnicommObserve() {
        asyncProcessor.addObserver(dataListener);
        OvAnswer command = new OvAnswer(true);
        Completable result = command.getObservable().doOnSubscribe(new Consumer() {
            public final void onSubscribe(Disposable it) {
                Intrinsics.checkNotNullParameter(it, "it");
                commandProcessor.submit(command);
            }

            @Override
            public void accept(Object obj) {
                this.onSubscribe((Disposable) obj);
            }
        }).flatMapCompletable(CompleteOnTrueMapper.INSTANCE);
        Intrinsics.checkNotNullExpressionValue(result, "flatMapCompletable(...)");
        return result;
    }

    private static final void markObserving(ValueObserver observer) {
        observer.observing = true;
    }

    /**
     * Drops the remaining poll steps and cancels any step already posted; pollRound stays the
     * same.
     */
    private final Completable clearQueue() {
        taskQueue.clear();
        mainHandler.removeCallbacksAndMessages(null);
        Completable result = Completable.complete();
        Intrinsics.checkNotNullExpressionValue(result, "complete(...)");
        return result;
    }

    /**
     * Removes the data listener at once, then returns a Completable that submits a disabling
     * OvAnswer when subscribed and completes on its answer.
     */
    private final Completable stopOmnicommObserve() {
        asyncProcessor.removeObserver(dataListener);
        OvAnswer command = new OvAnswer(false);
        Completable result = command.getObservable().doOnSubscribe(new Consumer() {
            public final void onSubscribe(Disposable it) {
                Intrinsics.checkNotNullParameter(it, "it");
                commandProcessor.submit(command);
            }

            @Override
            public void accept(Object obj) {
                this.onSubscribe((Disposable) obj);
            }
        }).flatMapCompletable(CompleteOnFalseMapper.INSTANCE);
        Intrinsics.checkNotNullExpressionValue(result, "flatMapCompletable(...)");
        return result;
    }

    private static final void clearObserving(ValueObserver observer) {
        observer.observing = false;
    }

    /**
     * Fails with IllegalArgumentException when no table is set. Otherwise it picks Omnicomm
     * observing or Modbus polling from the table's protocol and sets the observing flag once that
     * Completable completes.
     */
    public final Completable start() {
        Completable result;

        DeviceTable currentTable = table;
        if (currentTable == null) {
            result = Completable.error((Throwable) (new IllegalArgumentException("Table not provided!!!")));
            Intrinsics.checkNotNullExpressionValue(result, "error(...)");
            return result;
        } else {
            Intrinsics.checkNotNull(currentTable);
            // Either helper does its setup during this call, so the listener is registered or the
            // first read is scheduled even if the result is never subscribed.
            Completable action = currentTable.getProtocol() == ProtocolType.OMNICOMM ? startOmnicommObserve() : startModbusPolling();
            result = action.doOnComplete(() -> markObserving(this));
            Intrinsics.checkNotNullExpressionValue(result, "doOnComplete(...)");
            return result;
        }
    }

    /**
     * With no table it runs both teardowns, clearing the poll queue and removing the listener, and
     * merges the cleared queue with the disabling command. With a table only the teardown matching
     * its protocol runs, and the observing flag is cleared only in that case.
     */
    public final Completable stop() {
        Completable result;
        DeviceTable currentTable = this.table;
        if (currentTable == null) {
            result = this.clearQueue().mergeWith(stopOmnicommObserve());
            Intrinsics.checkNotNullExpressionValue(result, "mergeWith(...)");
            return result;
        } else {
            Intrinsics.checkNotNull(currentTable);
            Completable action = currentTable.getProtocol() == ProtocolType.OMNICOMM ? this.stopOmnicommObserve() : this.clearQueue();
            result = action.doOnComplete(() -> clearObserving(this));
            Intrinsics.checkNotNullExpressionValue(result, "doOnComplete(...)");

        }
        return result;
    }

    /**
     * Holds no state; the public constructor takes a marker argument and delegates to the private
     * one.
     */
    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
