/*
 * Transfers a device table over the command transport in chunks. readTable sends ReadCommands at
 * the growing offset and appends each "tr" packet to a buffer until a short packet ends it, then
 * checks the checksum and parses 16-byte rows. writeTable serializes the table with its checksum,
 * sends it as WriteCommands and then an EndCommand. Work starts only when the returned Single or
 * Completable is subscribed, and most command results are posted to a dedicated HandlerThread. The
 * transferring flag, buffer, retry count and callback subject serve both directions, so one
 * transfer runs at a time, and reset tears everything down after success or failure.
 */
package app.table;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import app.commands.EndCommand;
import app.commands.ReadCommand;
import app.commands.WriteCommand;

import app.command2.Command;

import app.device.DeviceType;
import app.device.ProtocolType;
import app.device.SensorType;

import app.transport.CommandProcessor;

import app.util2.ByteCodec;
import app.util2.CompletableUtils;
import app.util2.Logger;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.subjects.SingleSubject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;

/**
 * Класс для обработки загрузки и выгрузки таблицы.
 */
public class TableProcessorImpl implements TableProcessor {
    /**
     * Failed commands are retried while retryCount is below this value.
     */
    private static final int MAX_RETRY_COUNT = 3;
    private static final String TAG = "TableProcessorImpl";

    public static final class Companion {
        private Companion() {
        }
    }

    public static final Companion Companion = new Companion();

    private final CommandProcessor commandProcessor;
    private final CompositeDisposable disposables;

    /**
     * Subject behind what the caller receives: it gets the parsed table, an empty table after an
     * upload, or an error, and is replaced on each accepted request.
     */
    private SingleSubject callback;
    private int retryCount;
    /**
     * Guards every command send, so once reset clears it, late responses calling readChunk,
     * writeChunk or sendEndCommand submit nothing.
     */
    private boolean transferring;
    private ProtocolType protocol;
    /**
     * During a download, payload accumulates here and position counts received bytes; during an
     * upload it holds the serialized table and position marks how much has been sent.
     */
    private ByteBuffer buffer;
    private Handler handler;
    private HandlerThread thread;
    /**
     * Written on the subscribing thread in setState and on the worker thread in processChunk,
     * hence volatile.
     */
    private volatile int mtuSize;

    public TableProcessorImpl(CommandProcessor commandProcessor) {
        this.commandProcessor = commandProcessor;
        ByteBuffer allocate = ByteBuffer.allocate(4084);
        this.buffer = allocate;
        this.disposables = new CompositeDisposable();
    }

    /**
     * Emits the error, then resets so a new readTable or writeTable is accepted.
     */
    private final void failUpload() {
        if (callback != null) {
            callback.onError(new IllegalArgumentException("Failed to upload table"));
        }
        reset();
    }

    /**
     * Reads back what was downloaded: the limit is set to the last written position, the byte
     * order switches to little-endian, and reading starts again from zero.
     */
    private final DeviceTable parseTable() {
        int position = buffer.position();
        buffer.limit(position);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.position(0);
        // A null result makes completeTransfer report a failed download.
        if (protocol == null) {
            return null;
        }
        // Without a checksum and row count there is nothing to verify; a download ended by a bare
        // 4-byte "tr" packet leaves position 0 and yields an empty table.
        if (buffer.remaining() < 4) {
            return new DeviceTable(new ArrayList(), protocol);
        }
        short checksum = buffer.getShort();
        // The checksum covers everything after itself, index 2 up to the last received byte, the
        // same span serializeTable signs.
        byte[] payload = Arrays.copyOfRange(buffer.array(), 2, position);
        if (checksum != crc16(payload)) {
            return null;
        }
        short rowCount = buffer.getShort();
        // The declared count only sizes the list and is capped by the data: with 324 bytes
        // received, 320 remain after the header, so at most 20 rows are read.
        ArrayList entries = new ArrayList(Math.min(rowCount & 0xFFFF, buffer.remaining() / 16));
        // Each row takes 16 bytes
        while (buffer.remaining() >= 16) {
            // Row layout: reversed 6-byte address, number, two sensor codes, device code, 16-bit
            // parameter, 32-bit value; trailing bytes shorter than a row are ignored.
            byte[] rawAddress = new byte[6];
            buffer.get(rawAddress);
            int number = buffer.get() & 255;
            byte firstSensorCode = buffer.get();
            byte secondSensorCode = buffer.get();
            byte deviceCode = buffer.get();
            short parameter = buffer.getShort();
            int value = buffer.getInt();
            // Only OMNICOMM rows keep the two sensor codes; other protocols read and drop them.
            TableEntry tableEntry = (protocol == ProtocolType.OMNICOMM)
                    ? new TableEntry(ByteCodec.reverse(rawAddress), number, SensorType.fromCode(firstSensorCode), SensorType.fromCode(secondSensorCode), DeviceType.fromCode(deviceCode), parameter, value)
                    : new TableEntry(ByteCodec.reverse(rawAddress), number, DeviceType.fromCode(deviceCode), parameter, value);
            entries.add(tableEntry);
        }
        return new DeviceTable(entries, protocol);
    }

    /**
     * Returns 0 to request the next chunk, 1 when the download is complete and 2 on failure, the
     * codes processChunk switches on. Data starts at index 4, after the "tr" header and two
     * skipped bytes.
     */
    private final int appendPacket(byte[] packet) {
        if (packet.length < 4) {
            return 2;
        }
        String header = new String(packet, 0, 2, StandardCharsets.UTF_8);
        if ("tr".equals(header)) {
            if (packet.length == 4) {
                Logger.log(this, "Download complete. Packet without data");
                return 1;
            }
            // Overflow fails the download instead of letting put throw.
            if (packet.length - 4 > buffer.remaining()) {
                Logger.log(this, "Download failed. Table does not fit into buffer");
                return 2;
            }
            buffer.put(packet, 4, packet.length - 4);
            // With mtuSize 200, a 200-byte packet appends 196 bytes and returns 0; a 150-byte
            // packet appends 146 and ends the download.
            if (packet.length < mtuSize) {
                Logger.log(this, "Download complete. Packet length less than mtu size");
                return 1;
            }
            return 0;
        }
        return 2;
    }

    private final byte[] nextChunk() {
        // Each chunk leaves four bytes of the mtu free: with mtuSize 200 and a 324-byte table,
        // chunks are 196 and then 128 bytes.
        byte[] chunk = new byte[Math.min(mtuSize - 4, buffer.remaining())];
        buffer.get(chunk);
        return chunk;
    }

    /**
     * Builds checksum, row count and one 16-byte row per sorted entry, all little-endian,
     * mirroring what parseTable reads.
     */
    private final ByteBuffer serializeTable(DeviceTable deviceTable) {
        ByteBuffer tableBuffer = ByteBuffer.allocate(deviceTable.getBufferSize() + 4);
        tableBuffer.order(ByteOrder.LITTLE_ENDIAN);
        // Placeholder for the checksum, which can only be computed after the rows are written.
        tableBuffer.putShort((short) 0);
        tableBuffer.putShort((short) deviceTable.getRowCount());
        Iterator it = deviceTable.getSortedRows().iterator();
        while (it.hasNext()) {
            Object next = it.next();
            TableEntry tableEntry = (TableEntry) next;
            byte[] address = ByteCodec.reverse(tableEntry.getMacAddress());
            tableBuffer.put(address);
            tableBuffer.put((byte) tableEntry.getInternalAddress());
            tableBuffer.put(tableEntry.getDataTypes()[0].getCode());
            tableBuffer.put(tableEntry.getDataTypes()[1].getCode());
            tableBuffer.put(tableEntry.getDeviceType().getCode());
            tableBuffer.putShort(tableEntry.getTimeout());
            tableBuffer.putInt(tableEntry.getReserved());
        }
        byte[] payload = Arrays.copyOfRange(tableBuffer.array(), 2, tableBuffer.position());
        // The first two bytes hold the checksum of the rest
        tableBuffer.putShort(0, crc16(payload));
        // Rewinding lets nextChunk send from the first byte, checksum included.
        tableBuffer.position(0);
        return tableBuffer;
    }

    /**
     * The offset is the count of bytes already received, so the next read or a retry resumes where
     * the buffer stopped.
     */
    private final void readChunk(final int offset) {
        if (transferring) {
            Command readCommand = new ReadCommand((short) offset);
            // Kept in disposables so reset can dispose the subscription if the transfer ends
            // early.
            this.disposables.add(CompletableUtils.subscribe(
                    readCommand.getObservable(),
                    chunk -> postChunk(this, (byte[]) chunk),
                    throwable -> onReadError(this, offset, (Throwable) throwable)
            ));
            commandProcessor.submit(readCommand);
        }
    }

    private static final void postChunk(TableProcessorImpl processor, byte[] chunk) {
        Handler handler = processor.handler;
        if (handler != null) {
            // Packets are processed on the worker thread, one after another, so buffer updates
            // stay in arrival order.
            handler.post(() -> processChunk(processor, chunk));
        }
    }

    private static final void processChunk(TableProcessorImpl processor, byte[] chunk) {
        // Set before every packet, so appendPacket's end test always compares against 200.
        processor.mtuSize = 200;
        int result = processor.appendPacket(chunk);
        if (result == 0) {
            processor.readChunk(processor.buffer.position());
        } else if (result == 1) {
            processor.completeTransfer();
        } else {
            if (result != 2) {
                return;
            }
            processor.failDownload();
        }
    }

    private static final void onReadError(TableProcessorImpl processor, int offset, Throwable throwable) {
        // Unlike write errors, this runs on the thread that delivered the error rather than
        // through the handler.
        String message = String.format("Table read error (offset %d). Try count:%d/%d", Arrays.copyOf(new Object[]{Integer.valueOf(offset), Integer.valueOf(processor.retryCount), Integer.valueOf(MAX_RETRY_COUNT)}, 3));
        Logger.log(processor, message);
        int count = processor.retryCount;
        // A failed read did not advance the buffer, so buffer.position() asks for the same offset
        // again.
        if (count < 3) {
            processor.retryCount = count + 1;
            processor.readChunk(processor.buffer.position());
            return;
        }
        String failure = String.format("Can't read table from offset %d", Arrays.copyOf(new Object[]{Integer.valueOf(offset)}, 1));
        Logger.log(processor, failure);
        processor.failDownload();
    }

    private final void sendEndCommand() {
        if (transferring) {
            Command endCommand = new EndCommand();
            this.disposables.add(CompletableUtils.subscribe(
                    endCommand.getObservable(),
                    result -> onEndAck(this, (Boolean) result),
                    throwable -> onEndError(this, (Throwable) throwable)
            ));
            commandProcessor.submit(endCommand);
        }
    }

    /**
     * The reply value is ignored; any acknowledgement finishes the upload.
     */
    private static final void onEndAck(TableProcessorImpl processor, Boolean result) {
        processor.completeEmpty();
    }

    /**
     * A failed end command fails the upload without retrying.
     */
    private static final void onEndError(TableProcessorImpl processor, Throwable throwable) {
        processor.failUpload();
    }

    private final void writeChunk(final short offset, final byte[] data) {
        if (transferring) {
            Command writeCommand = new WriteCommand(offset, data);
            this.disposables.add(CompletableUtils.subscribe(
                    writeCommand.getObservable(),
                    response -> onWriteAck(this, (byte[]) response),
                    throwable -> onWriteError(this, offset, data, (Throwable) throwable)
            ));
            commandProcessor.submit(writeCommand);
        }
    }

    private static final void onWriteAck(TableProcessorImpl processor, byte[] response) {
        Handler handler = processor.handler;
        if (handler != null) {
            handler.post(() -> writeNextChunk(processor));
        }
    }

    /**
     * Runs after each acknowledged chunk; the offset argument is evaluated before nextChunk
     * advances the position, so each write names where its data starts.
     */
    private static final void writeNextChunk(TableProcessorImpl processor) {
        if (processor.buffer.remaining() > 0) {
            processor.writeChunk((short) processor.buffer.position(), processor.nextChunk());
        } else {
            processor.sendEndCommand();
        }
    }

    /**
     * The failed chunk and its offset are kept so retryWrite resends the same bytes.
     */
    private static final void onWriteError(TableProcessorImpl processor, final short offset, final byte[] data, Throwable throwable) {
        Handler handler = processor.handler;
        if (handler != null) {
            handler.post(() -> retryWrite(processor, offset, data));
        }
    }

    private static final void retryWrite(TableProcessorImpl processor, short offset, byte[] data) {
        String message = String.format("Table write error (offset %d). Try count:%d/%d", Arrays.copyOf(new Object[]{Short.valueOf(offset), Integer.valueOf(processor.retryCount), Integer.valueOf(3)}, 3));
        Logger.log(processor, message);
        int count = processor.retryCount;
        if (count < 3) {
            processor.retryCount = count + 1;
            processor.writeChunk(offset, data);
        } else {
            String failure = String.format("Can't write table from offset %d", Arrays.copyOf(new Object[]{Short.valueOf(offset)}, 1));
            Logger.log(processor, failure);
            processor.failUpload();
        }
    }

    /**
     * A new worker thread is started per transfer; its handler runs the first command and later
     * responses.
     */
    private final void startWorkerThread() {
        HandlerThread handlerThread = new HandlerThread("TableThread");
        this.thread = handlerThread;
        handlerThread.start();
        // getLooper blocks until the started thread has prepared its looper, so the Handler is
        // bound to the worker thread.
        HandlerThread startedThread = this.thread;
        this.handler = new Handler(startedThread.getLooper());
    }

    private final void setState(boolean transferring, ByteBuffer byteBuffer) {
        this.transferring = transferring;
        this.buffer = byteBuffer;
        this.mtuSize = 200;
    }

    /**
     * Called when appendPacket reports completion; a null from parseTable, including a checksum
     * mismatch, becomes a download failure.
     */
    private final void completeTransfer() {
        String message = String.format("Table is fully download. Final offset:%d", Arrays.copyOf(new Object[]{Integer.valueOf(buffer.position())}, 1));
        Logger.log(this, message);
        DeviceTable deviceTable = parseTable();
        if (deviceTable != null) {
            if (callback != null) {
                callback.onSuccess(deviceTable);
            }
            reset();
        } else {
            Logger.log(this, "Failed to parse downloaded table");
            failDownload();
        }
    }

    /**
     * Ends an upload with an empty table for the current protocol; requireNonNull throws if
     * protocol is still null.
     */
    private final void completeEmpty() {
        if (callback != null) {
            callback.onSuccess(new DeviceTable(new ArrayList(), Objects.requireNonNull(protocol)));
        }
        reset();
    }

    /**
     * Bitwise CRC-16 starting from 65535 and taking each byte most significant bit first; the same
     * function signs uploads and checks downloads.
     */
    private final short crc16(byte[] data) {
        int crc = 65535;
        for (byte value : data) {
            for (int bit = 0; bit < 8; bit++) {
                // The polynomial is xored in when the incoming data bit differs from the
                // register's top bit.
                boolean xorPolynomial = (((value >> (7 - bit)) & 1) == 1) ^ (((crc >> 15) & 1) == 1);
                crc <<= 1;
                if (xorPolynomial) crc ^= 4129;
            }
        }
        // The register is shifted inside an int, so only the low 16 bits are kept.
        int result = crc & 65535;
        Log.d(TAG, "CRC16-CCITT-HEX = " + Integer.toHexString(result));
        return (short) result;
    }

    /**
     * Disposes pending command subscriptions and drops queued handler work, then posts the
     * thread's quit so it runs on the worker itself.
     */
    private final void releaseResources() {
        buffer.clear();
        disposables.clear();
        Logger.log(this, "free data sync resources");
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        Handler handler2 = this.handler;
        if (handler2 != null) {
            handler2.post(() -> quitThread(TableProcessorImpl.this));
        }
    }

    private static final void quitThread(TableProcessorImpl processor) {
        if (processor.thread != null) {
            processor.thread.quit();
        }
        processor.thread = null;
    }

    private final void failDownload() {
        if (callback != null) {
            callback.onError(new IllegalArgumentException("Failed to download table"));
        }
        reset();
    }

    /**
     * Marks the processor idle and releases resources, keeping the same buffer object, which
     * releaseResources then clears.
     */
    public void reset() {
        setState(false, this.buffer);
        releaseResources();
    }

    @Override
    public Single readTable(ProtocolType protocolType) {
        boolean wasTransferring = this.transferring;
        StringBuilder sb = new StringBuilder("Table download requested, protocol: ");
        sb.append(protocolType);
        sb.append(", isTransferring: ");
        sb.append(wasTransferring);
        Logger.log(this, sb.toString());
        this.protocol = protocolType;
        // A transfer in progress rejects new requests instead of queuing them.
        if (this.transferring) {
            Single busyError = Single.error(new IllegalArgumentException("TableProcessor is busy!"));
            return busyError;
        }
        this.callback = SingleSubject.create();
        // Nothing is sent until subscription: the fresh buffer, worker thread and first read at
        // offset 0 are set up here.
        Single download = callback.doOnSubscribe(disposable -> {
            setState(true, ByteBuffer.allocate(4084));
            startWorkerThread();
            Handler workerHandler = getHandler();
            if (workerHandler != null) {
                workerHandler.post(() -> readChunk(0));
            }
        });
        return download;
    }

    @Override
    public Completable writeTable(DeviceTable deviceTable) {
        if (this.transferring) {
            Completable busyError = Completable.error(new IllegalArgumentException("TableProcessor is busy!"));
            return busyError;
        }
        this.callback = SingleSubject.create();
        // The serialized table becomes the buffer and the first chunk is written at offset 0.
        Completable upload = callback.doOnSubscribe(disposable -> {
            setState(true, serializeTable(deviceTable));
            startWorkerThread();
            Handler workerHandler = getHandler();
            if (workerHandler != null) {
                workerHandler.post(() -> writeChunk((short) 0, nextChunk()));
            }
        }).flatMapCompletable(CompletionMapper.INSTANCE);
        return upload;
    }

    protected final Handler getHandler() {
        return handler;
    }
}
