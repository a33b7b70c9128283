/*
 * Runs submitted commands over a MessageChannel one at a time, in FIFO order. submit wraps a
 * command and queues it, and executeNext sends the head of the queue and posts a timeout on the
 * main looper. The channel's events then complete that head through handleStatus, which calls
 * onResponse or cancelCurrent, or the timeout fails it; each path calls executeNext again. start
 * must run before submit accepts commands, and resume must run before anything is sent. stop
 * clears every flag, both queues and the default timeout, so after a restart both resume and
 * setTimeout have to be called again.
 */
package app.transport;

import ble.connection.ConnectionData;
import ble.connection.DataEventType;
import ble.connection.MessageChannel;

import app.command2.Command;

import app.util2.ByteCodec;
import app.util2.Logger2;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import app.logging.LogEntry;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/** Simple command processor that executes queued commands one at a time. */
public class QueueCommandProcessor implements CommandProcessor {
    /**
     * Set while a sent command waits for its reply. onResponse, timeoutTask and cancelCurrent
     * clear it, and the compareAndSet calls ensure only one of the first two completes a given
     * command.
     */
    protected final AtomicBoolean awaitingReply;
    /**
     * Claims the single execution slot, so no more than one command is in flight.
     */
    protected final AtomicBoolean executing;
    protected final AtomicBoolean enabled;
    /**
     * Gates sending only: commands can be queued while this is false, but they wait until resume.
     */
    protected final AtomicBoolean resumed;
    protected final MessageChannel adapterControl;
    /**
     * The head of this queue is the in-flight command. executeNext only peeks at it, and it is
     * removed only when the command completes, times out or is cancelled.
     */
    protected final Queue<Command> commandQueue;
    /**
     * Gets a LogEntry marked true for each recorded command string that is sent and one marked
     * false for each answer it receives.
     */
    protected final Queue<LogEntry> resultQueue;
    /**
     * Example: a command timeout of 2000 with a default of 500 schedules the timeout at 2500 ms,
     * and the error text then reports "2500ms".
     */
    protected int defaultTimeout; // Extra timeout added to each command, in milliseconds
    protected CompositeDisposable subscriptions = new CompositeDisposable();

    /**
     * Bound to the main looper, so timeoutTask runs on the main thread.
     */
    private final Handler handler;
    /** Command with an additional flag telling whether it is recorded to the result queue. */
    public interface TrackedCommand extends Command {
        boolean isRecorded();
    }

    /**
     * Every queued item is one of these wrappers, which is why the casts to TrackedCommand after
     * peek and poll hold. Every Command method is delegated to the wrapped command.
     */
    protected static class TrackedCommandWrapper implements TrackedCommand {
        private final boolean recorded;
        private final Command command;

        public TrackedCommandWrapper(boolean recorded, Command command) {
            this.recorded = recorded;
            this.command = command;
        }

        @Override
        public boolean isEnabled() {
            return command.isEnabled();
        }

        @Override
        public boolean isRecorded() {
            return recorded;
        }

        @Override
        public String getCommandString() {
            return command.getCommandString();
        }

        @Override
        public void processAnswer(ByteBuffer answer) {
            command.processAnswer(answer);
        }

        @Override
        public Single getObservable() {
            return command.getObservable();
        }

        @Override
        public int getTimeout() {
            return command.getTimeout();
        }

        @Override
        public boolean isRetryable() {
            return command.isRetryable();
        }

        @Override
        public byte[] getCommandBytes() {
            return command.getCommandBytes();
        }

        @Override
        public void onError(Throwable throwable) {
            command.onError(throwable);
        }
    }
    private final Runnable timeoutTask = new Runnable() {
        public void run() {
            // If a response or cancellation already cleared the flag, the timeout does nothing.
            if (awaitingReply.compareAndSet(true, false)) {
                Command polled  = commandQueue.poll();
                log("Poll command from queue (timeout): " + ((polled != null) ? polled.getCommandString() : ""));
                if (polled != null) {
                    // The next command is started before the timed-out command's onError callback
                    // runs.
                    finishExecution();
                    polled.onError(new TimeoutException("Cmd: " + polled.getCommandString() + " " + (polled.getTimeout() + defaultTimeout) + "ms timeout expired"));
                }
            }
        }
    };

    /**
     * All flags start false, so submit rejects commands until start is called.
     */
    public QueueCommandProcessor(MessageChannel adapterControl) {
        this.adapterControl = adapterControl;
        this.handler = new Handler(Looper.getMainLooper());
        this.commandQueue = new ConcurrentLinkedQueue<>();
        this.resultQueue = new ConcurrentLinkedQueue<>();
        this.awaitingReply = new AtomicBoolean(false);
        this.executing = new AtomicBoolean(false);
        this.enabled = new AtomicBoolean(false);
        this.resumed = new AtomicBoolean(false);
    }

    /**
     * Releases the execution slot so that executeNext can claim it for the next queued command.
     */
    private void finishExecution() {
        executing.set(false);
        executeNext();
    }

    private void handleStatus(ConnectionData status) {
        // A SENT event goes to cancelCurrent, which acts only when the head command reports
        // isEnabled false. Any other event type is treated as an answer to the head command.
        if (status.getDataEvent() == DataEventType.SENT) {
            cancelCurrent();
        } else {
            onResponse(status.getDataBuffer());
        }
    }

    private void enqueue(Command command, boolean recorded) {
        // A rejected command fails at once through onError with an IOException and is never
        // queued.
        if (!enabled.get() || adapterControl == null) {
            log("Processor stopped or adapter in not attached");
            command.onError(new IOException("Processor stopped or adapter in not attached"));
            return;
        }
        if (!commandQueue.add(new TrackedCommandWrapper(recorded, command))) {
            log("Processor internal error, command queue deny incoming command!");
            command.onError(new IOException("Processor internal error, command queue deny incoming command!"));
        }
        // Starts the command at once if the processor is resumed and idle; otherwise it waits in
        // the queue.
        executeNext();
    }

    private void executeNext() {
        // If another command holds the slot, nothing happens here, and the queue advances later
        // through finishExecution or cancelCurrent.
        if (resumed.get() && executing.compareAndSet(false, true)) {
            TrackedCommand polled = (TrackedCommand) commandQueue.peek();
            if (polled == null) {
                executing.set(false);
            } else {
                if (polled.isRecorded()) {
                    resultQueue.add(new LogEntry(polled.getCommandString(), true));
                }

                byte[] command = polled.getCommandBytes();
                // An empty byte array releases the slot without sending and without scheduling a
                // timeout.
                if (command.length == 0) {
                    executing.set(false);
                } else {
                    // The flag is set before send so that a reply arriving quickly is still
                    // accepted by onResponse.
                    awaitingReply.set(true);
                    int timeout = polled.getTimeout() + defaultTimeout;

                    String strCmd = polled.getCommandString();
                    // Commands with an empty command string are logged as hex of their bytes
                    // instead.
                    String cmdDetails = (strCmd.isEmpty() ? ByteCodec.peekHex(ByteBuffer.wrap(polled.getCommandBytes())) : strCmd);
                    String stats = "Executing command: " + cmdDetails + '\n' +
                                   "Size: " + polled.getCommandBytes().length + "\n" +
                                   "Timeout: " + timeout;

                    log(stats);

                    // The timeout is posted before send, so it is always pending by the time a
                    // reply can arrive.
                    handler.postDelayed(timeoutTask, timeout);
                    adapterControl.send(command, polled.isRetryable());
                }
            }
        }
    }

    @Override
    public void submit(Command command){
        enqueue(command, false);
    }

    @Override
    public boolean isEnabled() {
        return enabled.get();
    }

    @Override
    public void setTimeout(int timeout) {
        this.defaultTimeout = timeout;
    }

    /**
     * Drops queued commands and results without calling any command's callbacks.
     */
    public void clearQueues() {
        commandQueue.clear();
        resultQueue.clear();
    }

    protected void log(String message){
        Logger2.log("CMD_PROCESSOR " + message);
    }

    /**
     * Removes the current command from the queue and completes it with an empty answer,
     * unless the command is enabled.
     */
    public void cancelCurrent() {
        TrackedCommand polled = (TrackedCommand) commandQueue.peek();
        // Only a head command that reports isEnabled false is cancelled on a SENT event.
        if (polled != null && !polled.isEnabled()) {
            awaitingReply.set(false);
            // Clearing the flag and the posted timeout keeps a late reply or the timeout from
            // completing the next command instead.
            handler.removeCallbacks(timeoutTask);

            commandQueue.remove();
            // The next command is started after processAnswer runs.
            executing.set(false);
            polled.processAnswer(ByteBuffer.allocate(0));
            executeNext();
        }
    }

    /** Passes the answer to the command awaiting a reply and continues with the queue. */
    public void onResponse(ByteBuffer response){
        // A reply that arrives when nothing is awaited is ignored entirely, for example after a
        // timeout or a cancellation.
        if (awaitingReply.compareAndSet(true, false)) {
            handler.removeCallbacks(timeoutTask);

            TrackedCommand polled = (TrackedCommand) commandQueue.poll();
            if (polled != null && response != null) {
                // Decodes remaining bytes starting at the backing array's offset, so the buffer
                // must be array-backed.
                String strAnswer = new String(response.array(), response.arrayOffset(), response.remaining(), StandardCharsets.UTF_8);
                String strCmd = polled.getCommandString();
                String logLine = " Sync command answer arrived:\n" +
                    "Command: " + (strCmd.isEmpty() ? ByteCodec.peekHex(ByteBuffer.wrap(polled.getCommandBytes())) : strCmd) + "\n" +
                    "Size: " + polled.getCommandBytes().length + "\n" +
                    "Original buffer stats: " + response.arrayOffset() + " position: " +  response.position() + '\n' +
                    "Answer: " + strAnswer;

                log(logLine);

                if (polled.isRecorded()) {
                    resultQueue.add(new LogEntry(strAnswer, false));
                }

                polled.processAnswer(response);
            }

            // The queue advances even when the head or the response is null.
            finishExecution();
        }
    }

    @Override
    public void resume() {
        resumed.set(true);
        executeNext();
    }

    @Override
    public void start() {
        // Clearing disposes any event subscription left from an earlier start before the new one
        // is added.
        subscriptions.clear();
        subscriptions = new CompositeDisposable();
        Disposable eventSubscription = adapterControl.getEmptyEvents().subscribe(status->handleStatus(status));
        subscriptions.add(eventSubscription);
        // The flags are reset before enabled is set, so the first accepted command finds the slot
        // free.
        awaitingReply.set(false);
        executing.set(false);
        enabled.set(true);
        log("Command processor started");
    }

    @Override
    public void stop() {
        // Clearing resumed means that a later start also needs resume before any command is sent.
        resumed.set(false);
        enabled.set(false);
        defaultTimeout = 0;
        awaitingReply.set(false);
        executing.set(false);
        clearQueues();
        log("Command processor stopped");
        subscriptions.clear();
        subscriptions = new CompositeDisposable();
    }
}
