/*
 * Sends a firmware image to the device as a series of commands through a CommandProcessor. start
 * copies the chosen file to a temporary file, opens it and submits a StartUpdateCommand carrying
 * the file length and mode. When the device accepts it, a timed stream reads one chunk per tick
 * and submits a ChunkCommand for each; success of the last chunk reports COMPLETION and later
 * SUCCESS. The subscription field holds whichever phase is live, first the start command and then
 * the chunk stream, and abort reports ABORTED only while it is live. cleanup disposes the
 * subscription, closes the stream and clears the file info, so setFileInfo must come before every
 * start.
 */
package app.fwupdate2;

import device.update.FirmwareFileInfo;

import android.util.Log;

import app.util2.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import app.command.ChunkCommand;
import app.command.StartUpdateCommand;

import app.command2.Command;

import app.transport.CommandProcessor;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.observers.DisposableCompletableObserver;
import io.reactivex.rxjava3.observers.DisposableSingleObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import kotlin.Pair;

public class FwUpdateProcessor implements UpdateProcessor {
    protected final CommandProcessor commandProcessor;

    protected FirmwareFileInfo fileInfo;

    /**
     * Stream over the temporary copy; readChunk reads it in order and cleanup closes it.
     */
    protected InputStream inputStream;
    protected UpdateListener listener;
    /**
     * Holds the start-command observer until acceptance, then the chunk-stream disposable.
     */
    protected Disposable subscription;

    /**
     * Bytes per chunk and milliseconds between chunks; start sets both from the mode flag.
     */
    protected int chunkSize = 0;
    protected int ackWindow = 0;

    private boolean running = false;
    /**
     * Running total of bytes put into chunks, used only for logging.
     */
    private int bytesSent = 0;

    public FwUpdateProcessor(CommandProcessor commandProcessor) {
        this.commandProcessor = commandProcessor;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void clearListener() {
        listener = null;
    }

    @Override
    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void start(final String devAddr, final boolean incrementAddr, final boolean useFastMode) {
        running = true;

        notifyState(UpdateStage.DEVICE_CONNECTION);

        // Fast mode sends 200-byte chunks every 100 ms; otherwise 4096-byte chunks go out every
        // 500 ms.
        chunkSize = useFastMode ? 200 : 4096;
        ackWindow = useFastMode ? 100 : 500;

        final File file;

        try {
            // The source is copied first, and the stream is opened on that copy, not on the
            // original.
            file = prepareFile(fileInfo);
            inputStream = openStream(file);
        } catch (IOException e) {
            // The start command has not run yet, so abort only logs and cleans up. The ABORTED
            // stage is reported here directly.
            abort(e, 9);
            notifyStateWithProgress(UpdateStage.ABORTED, 9);
            return;
        }

        notifyState(UpdateStage.START);

        StartUpdateCommand command = new StartUpdateCommand((int) file.length(), useFastMode);
        // The command is submitted from doOnSubscribe, so it goes out only after the reply
        // observer is attached.
        subscription = (Disposable) command.send()
                .doOnSubscribe((disposable) -> sendStartCommand(command, (Disposable) disposable))
                .subscribeWith(new DisposableSingleObserver() {
                    @Override
                    public void onSuccess(Object result) {
                        onNext((Boolean) result);
                    }

                    public void onNext(Boolean isAccepted) {
                        if (isAccepted) {
                            // Rounds up: a 10000-byte file with 4096-byte chunks gives 2 full
                            // chunks plus 1808 bytes, so 3 packages.
                            final int packagesTotal = (int) (file.length() / chunkSize
                                    + (file.length() % chunkSize == 0 ? 0 : 1));

                            // For STARTED, the progress argument is the package count, not a
                            // percentage.
                            notifyStateWithProgress(UpdateStage.STARTED, packagesTotal);

                            startTransfer(packagesTotal, (int) file.length());
                        } else {
                            // A refusal is reported as ABORTED with code 1, because the start
                            // subscription is still live at this point.
                            fail(new IllegalArgumentException("Error in start update command"));
                        }
                        // This disposes only the start observer; startTransfer has already stored
                        // the chunk stream in subscription, so the transfer keeps running.
                        dispose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The code -1 reaches the listener because the start command
                        // subscription is still active here.
                        abort(new IllegalArgumentException("Error in start update command: " + e.getMessage()), -1);
                        dispose();
                    }
                });
    }

    @Override
    public void setFileInfo(FirmwareFileInfo fileInfo) {
        // Null info, or info with neither a path nor a stream, is rejected at once.
        if (fileInfo == null || (fileInfo.getPath() == null && fileInfo.getStream() == null))
            throw new IllegalArgumentException("FileInfo without stream and path!");

        this.fileInfo = fileInfo;
    }

    @Override
    public void cancel() {
        // Cancelling only raises ABORTED while the start or chunk subscription is still live. It
        // always releases the stream and the file info.
        fail(new IllegalArgumentException("Update canceled by user"));
    }

    @Override
    public FirmwareFileInfo getFileInfo() {
        return fileInfo;
    }

    /**
     * Close failures are only printed, so cleanup does not throw.
     */
    protected void cleanup() {
        fileInfo = null;

        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }

        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    protected void notifyState(final UpdateStage stage) {
        notifyStateWithProgress(stage, 0);
    }

    /**
     * The number is passed to the listener unchanged: a package count for STARTED, an abort code
     * for ABORTED and 0 for the other stages.
     */
    protected void notifyStateWithProgress(final UpdateStage stage, final int packagesTotal) {
        if (stage == UpdateStage.ABORTED || stage == UpdateStage.SUCCESS || stage == UpdateStage.ERROR)
            running = false;
        if (listener != null) {
            listener.onStageChanged(stage, packagesTotal);
        }
    }

    private InputStream openStream(final File file) throws FileNotFoundException {
        return new FileInputStream(file.getPath());
    }

    /**
     * Code 1 covers cancellation, a refused start, read or chunk errors and a stopped command
     * processor.
     */
    private void fail(Throwable e) {
        abort(e, 1);
    }

    /**
     * The ABORTED stage is reported only while the start or chunk subscription is still live.
     * Earlier failures are only logged here.
     */
    private void abort(final Throwable err, final int c) {
        Log.e("FwUpdateProcessor", "Update aborted, reason: ", err);

        //if update is started
        if (subscription != null && !subscription.isDisposed()) {
            notifyStateWithProgress(UpdateStage.ABORTED, c);
        }

        // cleanup runs whether or not ABORTED was reported.
        cleanup();
    }

    /**
     * Chunks are paced by time only: nothing here waits for one chunk's reply before the next
     * tick. With 3 packages and an ackWindow of 500, the ticks come at 1500, 2000 and 2500 ms.
     * Results are handled on the Android main thread, and any error fails the update with code 1.
     */
    private void startTransfer(final int packagesTotal, final int packageSize) {
        // one sequence number per chunk, starting at 1 after 1.5 s, then every ackWindow ms
        subscription = Observable
                .intervalRange(1, packagesTotal, 1500, ackWindow, TimeUnit.MILLISECONDS)
                .take(packagesTotal)

                .map(aLong -> readChunk(packagesTotal, packageSize, (Long) aLong))

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(result -> handlePreCheck((Pair) result)
                        , error -> fail((Throwable) error));
    }

    private File prepareFile(final FirmwareFileInfo info) throws IOException {
        // A missing directory becomes FileNotFoundException, so start reports it as ABORTED with
        // code 9.
        File dir = FileUtils.createDir("/updates/TMP");
        if (dir == null)
            throw new FileNotFoundException("Cannot create update DIR");

        // Every run uses the same file name in that directory.
        File file = new File(dir.getPath() + "/.updateFile.bin");
        // A path takes precedence over a stream when both are set.
        if (info.getPath() != null) {
            FileUtils.copyFile(new File(info.getPath()), file);
        } else if (info.getStream() != null) {
            FileUtils.copyStream(info.getStream(), file);
        } else {
            throw new IOException("FirmwareFileInfo without stream and path, can't continue");
        }

        return file;
    }

    /**
     * Reports COMPLETION and releases the run before the delayed SUCCESS; the delay's error path
     * reports SUCCESS as well. The delayed observer is not stored in subscription, so neither
     * cleanup nor cancel stops that SUCCESS.
     */
    private void completeUpdate() {
        Log.d("FwUpdateProcessor", "Update finished, fake wait for 10 second started");
        notifyState(UpdateStage.COMPLETION);
        cleanup();

        //force success after 10 sec
        Completable.complete()
                .delay(10000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override//success
                    public void onComplete() {
                        notifyState(UpdateStage.SUCCESS);
                        dispose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        notifyState(UpdateStage.SUCCESS);
                        dispose();
                    }
                });
    }

    /**
     * Reads up to chunkSize bytes for sequence number seq, and the chunk is last when seq equals
     * packagesTotal. With a 10000-byte file and 4096-byte chunks, seq 3 reads 1808 bytes and sends
     * an array of that length, while seq 1 and 2 send the full buffer.
     */
    private Pair readChunk(final int packagesTotal, final int packageSize, final Long seq) throws IOException {
        final byte[] tmp = new byte[chunkSize];
        final int availableSizeToSend = inputStream.read(tmp);

        Log.d("FwUpdateProcessor", "FW package: " + seq + "/" + packagesTotal);

        final boolean isLastChunk = ((long) seq == packagesTotal);

        // the last chunk is trimmed to the bytes actually read
        final byte[] toSend = isLastChunk ? Arrays.copyOf(tmp, availableSizeToSend) : tmp;

        bytesSent += toSend.length;
        Log.d("FwUpdateProcessor", "FW bytes: " + bytesSent + "/" + packageSize);

        // The pair carries the command and the last-chunk flag to handlePreCheck.
        return new Pair(new ChunkCommand(toSend), isLastChunk);
    }

    /**
     * Watches one chunk's reply: after the last chunk it starts completion, and on error it fails
     * the update with code 1.
     */
    class FinishObserver extends DisposableSingleObserver {
        final FwUpdateProcessor processor;
        final Boolean isLastChunk;

        FinishObserver(FwUpdateProcessor processor, Boolean isLastChunk) {
            this.processor = processor;
            this.isLastChunk = isLastChunk;
        }

        @Override
        public void onSuccess(Object data) {
            onDataReady((byte[]) data);
        }

        //chunk sent
        public void onDataReady(byte[] data) {
            Log.e("FwUpdateProcessor", "onSuccess: " + isLastChunk);
            if (isLastChunk) {
                processor.completeUpdate();
            }
            dispose();
        }

        @Override//exception while chunk sending
        public void onError(Throwable t) {
            processor.fail(t);
            dispose();
        }
    }

    private void sendChunk(Pair result, Disposable disposable) {
        final Command command = (Command) result.getFirst();
        commandProcessor.submit(command);
    }

    /**
     * Runs on the main thread once per chunk. It reports PROCESS with 0, then fails with code 1 if
     * the command processor is disabled, and otherwise submits the chunk and watches its reply.
     */
    private void handlePreCheck(Pair result) {
        Log.e("FwUpdateProcessor", "onPreSuccess: " + result.getSecond());

        final Boolean isLastChunk = (Boolean) result.getSecond();

        //on success send
        notifyState(UpdateStage.PROCESS);

        if (!commandProcessor.isEnabled()) {
            fail(new IllegalArgumentException("CommandProcessor stopped!"));
        } else {
            //ChunkCommand is Command and will be sent via commandProcessor
            ((ChunkCommand) result.getFirst()).send()
                    .doOnSubscribe(disposable -> sendChunk(result, (Disposable) disposable))
                    .subscribeWith(new FinishObserver(this, isLastChunk));
        }
    }

    private void sendStartCommand(StartUpdateCommand command, Disposable disposable) {
        commandProcessor.submit(command);
    }
}
