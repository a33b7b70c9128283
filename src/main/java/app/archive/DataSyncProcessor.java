/*
 * Downloads a device's stored 12-byte records over the command bus into numbered ".dat" files in
 * the device's archive directory. startSync opens the archive, indexes the existing files by their
 * leading timestamp and sends the first "rd" read request. Each reply is posted to a
 * HandlerThread, where handleChunk writes records to the current file, or jumps the offset past an
 * already stored file whose timestamp matches a record. The next read follows until a completion
 * condition is met, and finished files are renamed "<time>_f.dat". stopSync clears the downloading
 * flag, publishes false and releases the writer and thread on the worker.
 */
package app.archive;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.observers.DisposableSingleObserver;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import app.command2.ConnectionListener;
import app.device.answer.EdAnswer;
import app.device.answer.RdAnswer;
import app.device.answer.StatusAnswer;
import app.transport.CommandProcessor;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.TreeMap;

public class DataSyncProcessor implements SyncController {

    /**
     * A data reply that writes fewer than this many records, without skipping a file, ends the
     * download.
     */
    private final static int readStep = 20;

    private final CommandProcessor eventBus;

    private HandlerThread workThread;
    private Handler handler;
    /**
     * Counts records written this session; it is only used to limit progress logging to once per
     * 1000.
     */
    private int recordCount = 0;
    /**
     * Record index for the next read. It grows by one per written record and by the record count
     * of any stored file that is skipped.
     */
    private int offset;
    /**
     * Consecutive failed reads, reset on any success; up to 3 retries are made before giving up.
     */
    private int retryCount;
    private boolean ready = false;
    private volatile boolean downloading;
    /**
     * Records found on disk by openArchive plus each record written since then; volatile so
     * getWriteCount can read it from other threads.
     */
    private volatile int writeCount;
    private File currentFile;
    private File archiveDir;
    private TimeRecord index;
    private BufferedOutputStream writer;

    /**
     * Long timestamp to File for the archive directory's files, including files created or renamed
     * during this download.
     */
    private final TreeMap filesByTime;
    private final StorageRecord recordParser;
    private long currentFileTime;
    /**
     * Starts at false; it emits true once startSync sends its first read and false on stopSync.
     */
    private final BehaviorSubject stateSubject;

    public DataSyncProcessor(CommandProcessor eventBus) {
        this.eventBus = eventBus;
        this.recordParser = new StorageRecord();
        this.filesByTime = new TreeMap();
        this.stateSubject = BehaviorSubject.createDefault(false);
        this.downloading = false;
        this.retryCount = 0;
    }

    /**
     * Creates "<timestamp>.dat" and opens this.writer on it in overwrite mode. It returns null if
     * the file already exists, if an IOException occurs, or if the writer could not be opened.
     */
    private File createDownloadFile(long timestamp) {
        File nfile;
        String fileName = String.format("%d.dat", timestamp);
        nfile = new File(archiveDir, fileName);
        try {
            boolean created = nfile.createNewFile();
            if ( !created ) {
                String m = String.format("Can't create new download file: '%s'", fileName);
                Log.d("ARCH_PROCESSOR", m);
                return null;
            }
            this.writer = openWriter(nfile, false);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return this.writer == null ? null : nfile;
    }

    // each stored record is 12 bytes long
    private int countRecords(File file) {
        // The cast binds before the division, and the integer division drops any partial trailing
        // record, so a 30-byte file counts as 2.
        return (int) file.length() / 12;
    }

    private void publishFlush(EdAnswer eda, Disposable d) {
        eventBus.submit(eda);
    }

    private void publishReadRequest(RdAnswer rda, Disposable d) {
        eventBus.submit(rda);
    }

    /**
     * Runs on the worker via handler.post. It clears the file map and closes the writer, then
     * quits the looper; handler itself is not cleared.
     */
    private void releaseThread() {
        resetState();
        workThread.quit();
        workThread = null;
    }

    private void publishTimeRequest(StatusAnswer sa, Disposable d) {
        eventBus.submit(sa);
    }

    /**
     * Renames "<timestamp>.dat" to "<timestamp>_f.dat" and re-registers it under the same
     * timestamp. Names that already contain "f" are left alone, and switchToFile relies on that
     * "f" to recognise finished files.
     */
    private void markFileCompleted(File file, long timestamp) {
        if ( file == null )
            return;
        String fileName = file.getName();
        if ( fileName.contains("f") )
            return;
        fileName = String.format("%d_%s.dat", timestamp, "f");
        String m = String.format("Download to file '%s' complete. Records:%d", fileName, countRecords(file));
        Log.d("ARCH_PROCESSOR", m);
        File nfile = new File(archiveDir, fileName);
        boolean rename = file.renameTo(nfile);
        if ( rename ) {
            filesByTime.put(timestamp, nfile);
        } else {
            m = String.format("Can't rename file '%s' to '%s'", file.getName(), fileName);
            Log.w("ARCH_PROCESSOR", m);
        }
    }

    private void publishState() {
        stateSubject.onNext(ready);
    }

    /**
     * Resolves the directory and counts existing records into writeCount, then gets or creates the
     * TimeRecord and rebuilds filesByTime. addArchive can return null, leaving index null, which
     * updateIndexTime tolerates.
     */
    private boolean openArchive(ArchiveRegistry indexMonitor, String device_id) {
        archiveDir = ArchiveHelper.getArchiveDir(device_id);
        if ( archiveDir == null )
            return false;
        writeCount = countAllRecords();
        if ( writeCount == -1 )
            return false;
        this.index = indexMonitor.getArchive(device_id);
        if ( this.index == null ) {
            this.index = indexMonitor.addArchive(device_id);
        }
        File[] files = archiveDir.listFiles();
        filesByTime.clear();
        ArchiveHelper.indexFiles(files, filesByTime);
        int filesCount = files.length;
        String m = String.format("open. work archive files:%d.", filesCount);
        Log.i("ARCH_PROCESSOR", m);
        return true;
    }

    private BufferedOutputStream openWriter(File f, boolean append) {
        BufferedOutputStream bw;
        try {
            bw = new BufferedOutputStream(new FileOutputStream(f, append));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return bw;
    }

    /**
     * Does nothing once downloading is false. The RdAnswer request is submitted to the bus only
     * when its observable is subscribed, so the observer is in place before the reply can arrive.
     */
    private void readFromOffset(final int rdOff) {
        if ( !downloading )
            return;
        RdAnswer rda = new RdAnswer(rdOff);
        rda.getObservable().doOnSubscribe(d -> publishReadRequest(rda, d))
                .subscribeWith(new DisposableSingleObserver() {

                    @Override
                    public void onSuccess(Object o) {
                        retryCount = 0;
                        byte[] bytes = (byte[]) o;
                        dispatch(bytes);
                    }

                    // Moves parsing and file I/O onto the worker thread, so all writes happen in
                    // order on one thread.
                    public void dispatch(byte[] bytes) {
                        handler.post(() -> processChunk(bytes));
                        // release this observer
                        dispose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        String m = String.format("Archive read error (offset %d). Try count:%d/%d",
                                rdOff, retryCount, 3);
                        Log.e("ARCH_PROCESSOR", m);
                        // Retries read from the current offset field rather than rdOff; after the
                        // third retry the sync stops and the counter resets.
                        if ( retryCount < 3 ) {
                            retryCount++;
                            readFromOffset(offset);
                        } else {
                            m = String.format("Can't read archive from offset %d", rdOff);
                            Log.e("ARCH_PROCESSOR", m);
                            retryCount = 0;
                            stopSync();
                        }
                        dispose();
                    }

                    // Runs on the worker. On completion it stamps the index with the current time,
                    // closes and finalises the open file, and stops. Otherwise it requests the
                    // next batch from the updated offset, which also re-requests the same offset
                    // when a reply was ignored.
                    private void processChunk(byte[] bytes) {
                        boolean stop = handleChunk(bytes);
                        if (stop) {
                            updateIndexTime();
                            String m = String.format("Archive is fully download. Final offset:%d", offset);
                            Log.d("ARCH_PROCESSOR", m );
                            if ( currentFile != null ) {
                                closeWriter(writer);
                                markFileCompleted(currentFile, currentFileTime);
                            }
                            stopSync();
                        } else {
                            readFromOffset(offset);
                        }
                    }
                });
    }

    private void updateIndexTime() {
        if ( index == null )
            return;
        index.updateLsstToNow();
    }

    /**
     * Returns -1 when no stored file has this timestamp, so the caller keeps writing to the
     * current file. Otherwise it finalises the open file and returns the matching file's record
     * count for the caller to skip. An unfinished matching file is reopened for append and becomes
     * current. Example: a stored "1234_f.dat" of 120 bytes returns 10.
     */
    private int switchToFile(long timestamp) {
        if (!filesByTime.containsKey(timestamp)) {
            return -1;
        }
        String m = String.format("switch. ok. recTime:%d. cursor:%d", timestamp, offset);
        Log.i("ARCH_PROCESSOR", m);
        if (currentFile != null) {
            closeWriter(writer);
            markFileCompleted(currentFile, currentFileTime);
            currentFile = null;
            currentFileTime = 0;
        }
        File nextFile = (File) filesByTime.get(timestamp);
        int rcount = countRecords(nextFile);
        boolean isLast = nextFile.getName().contains("f");
        m = String.format("switch. to file:'%s'. isCompleted: %b", nextFile.getName(), isLast);
        Log.i("ARCH_PROCESSOR", m);
        // A finished file is not reopened, so currentFile stays null and the next unmatched record
        // starts a new file.
        if (!isLast) {
            currentFile = nextFile;
            writer = openWriter(nextFile, true);
            currentFileTime = timestamp;
        }
        return rcount;
    }

    /**
     * Silently writes nothing while writer is null. writeCount only grows after a successful write
     * call, so an IOException leaves it unchanged.
     */
    private synchronized void writeBytes(byte[] bytes, int offset, int size) {
        try {
            if ( this.writer != null ) {
                this.writer.write(bytes, offset, size);
                writeCount++;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Sums countRecords over every entry in the directory and returns -1 only when the listing
     * fails.
     */
    private int countAllRecords() {
        File[] files = archiveDir.listFiles();
        if (files == null)
            return -1;
        int count = 0;
        for (File f : files) {
            count += countRecords(f);
        }
        return count;
    }

    private void resetState() {
        filesByTime.clear();
        closeWriter(writer);
    }

    /**
     * Flushes and closes the given stream, then logs the record count of currentFile; the writer
     * field keeps its reference.
     */
    private void closeWriter(BufferedOutputStream writer) {
        if ( writer == null )
            return;
        try {
            writer.flush();
            writer.close();
            if ( currentFile != null )
                Log.i("ARCH_PROCESSOR",
                    String.format("closeArchiveWriter. file: %s. recs in file:%d",
                                currentFile.getName(), countRecords(currentFile)));
            else
                Log.e("ARCH_PROCESSOR", "closeArchiveWriter. download file is null");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 on success or -1 if the file cannot be created. It registers the new file in
     * filesByTime right away.
     */
    private int startNewFile(long timestamp) {
        currentFile = createDownloadFile(timestamp);
        if ( currentFile == null )
            return -1;
        currentFileTime = timestamp;
        filesByTime.put(timestamp, currentFile);
        return 0;
    }

    /**
     * Returns true only when the download should end normally, and the caller then finalises the
     * file and stops. It returns false to keep reading, including when it has already called
     * stopSync itself.
     */
    public boolean handleChunk(byte[] bytes) {
        // An "rd" response: a 3-byte reply carries a service code at [2]; otherwise
        // [2]..[3] hold the requested offset followed by 12-byte records.

        int chunkSize = 0;
        // Replies that are too short, or that lack the "rd" prefix, are ignored; the caller then
        // re-requests the same offset.
        if ( bytes.length < 3 )
            return false;

        String check = new String(bytes, 0, 2);
        if ( !check.equals("rd") )
            return false;

        ByteBuffer bb = ByteBuffer.wrap(bytes);

        bb.position(2);
        // Records start at byte 4, after "rd" and the 2-byte offset. byteIndex tracks raw array
        // positions for writeBytes, separately from the buffer position the parser uses.
        int byteIndex = 4;

        // bb.get reads byte 2 as a signed value. Code 1 stamps the index and stops, code 2 drops
        // the open file and restarts from offset 0, code 3 returns true so the caller finalises,
        // and code 4 stops without stamping.
        if ( bytes.length == 3 ) { // service code response
            int ret = (int) bb.get();
            Log.i("ARCH_PROCESSOR", String.format("Read service code: %d", ret));
            switch (ret) {
                case 1:
                    Log.i("ARCH_PROCESSOR", "Download complete. reason 4 ");
                    updateIndexTime();
                    stopSync();
                    return false;
                case 2:
                    Log.i("ARCH_PROCESSOR", String.format("Download restart. cur offset:%d", offset));
                    closeWriter(writer);
                    currentFile = null;
                    currentFileTime = 0;
                    offset = 0;
                    return false;
                case 3:
                    Log.i("ARCH_PROCESSOR", "Download complete. reason 2");
                    return true;
                case 4:
                    Log.i("ARCH_PROCESSOR", "Download complete. reason 3 ");
                    stopSync();
                    return false;
                default:
                    Log.w("ARCH_PROCESSOR", "unknown service code");
                    return false;
            }
        }

        // A data reply needs at least 16 bytes: the 4-byte header plus one 12-byte record.
        if ( bytes.length < 16 ) {
            String m = String.format("Too few bytes read: %d", bb.remaining());
            Log.d("ARCH_PROCESSOR", m);
            return false;
        }

        bb.order(ByteOrder.BIG_ENDIAN);
        // Reads the requested offset as an unsigned 16-bit value, so bytes 0x01 0x2C give 300; the
        // value is only logged.
        int nextRdOff = 0xffff & bb.getShort();
        if ((recordCount % 1000) == 0) {
            Log.d("ARCH_PROCESSOR", String.format("Read storage content. requested offset: %d", nextRdOff));
        }
        boolean fileOp = false;
        while (bb.remaining() >= 12) {
            recordParser.parse(bb);
            long timestamp = recordParser.getTimestamp();
            int switchRes = switchToFile(recordParser.getTimestamp());
            // A positive count means the records from here on are already stored. The offset jumps
            // past them and the rest of the chunk is dropped. For example, offset 40 plus a
            // 25-record file makes the next read start at 65.
            if (switchRes > 0) {
                offset += switchRes;
                fileOp = true;
                break;
            } else if (switchRes == -1) {
                if ( currentFile == null ) {
                    int erc = startNewFile(timestamp);
                    String m = String.format("create file: '%s'. res: %d",
                            currentFile != null ? currentFile.getName() : "N/A", erc);
                    Log.i("ARCH_PROCESSOR", m);
                    if ( erc != 0 ) {
                        stopSync();
                        break;
                    }
                }
                writeBytes(bytes, byteIndex, 12);
                byteIndex += 12;
                chunkSize++;
                offset++;
                recordCount++;
            } else {
                String m = String.format("Archive switch file error: %d. stop download", switchRes);
                Log.w("ARCH_PROCESSOR", m);
                stopSync();
                break;
            }
        }

        // Skipped when a stop already happened in the loop, because downloading is then false. For
        // example, a reply carrying 7 records with no file skip ends the download.
        if ( chunkSize < readStep && !fileOp && downloading ) {
            Log.i("ARCH_PROCESSOR", "Download complete. reason 1");
            return true;
        }
        if ( downloading ) {
            // Once offset passes 19700, the download ends even when full replies keep coming.
            if (offset > 19700) {
                Log.i("ARCH_PROCESSOR", String.format("Download complete. reason 5. cursor:%d", offset));
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the current Unix time in seconds when subscribed. The reply value is discarded and
     * only completion or an error reaches the subscriber.
     */
    @Override
    public Completable getSyncTime() {
        long time = System.currentTimeMillis() / 1000L;
        StatusAnswer sa = new StatusAnswer(time);
        return sa.getObservable()
                .doOnSubscribe(d -> publishTimeRequest(sa, d))
                .flatMapCompletable(ans -> Completable.complete());
    }

    @Override
    public Observable getDownloadingState() {
        // A BehaviorSubject, so each new subscriber immediately receives the latest readiness
        // value.
        return stateSubject;
    }

    @Override
    public int getWriteCount() {
        return writeCount;
    }

    @Override
    public void flush(ConnectionListener listener) {
        stopSync();
        EdAnswer eda = new EdAnswer();
        eda.getObservable()
            .doOnSubscribe(d -> publishFlush(eda, d))
            .subscribeWith(new DisposableSingleObserver() {
                @Override
                public void onSuccess(Object o) {
                    handleResult((Boolean) o);
                }

                public void handleResult(Boolean aBoolean) {
                    if ( listener != null )
                        listener.onDisconnect();
                    // release this observer
                    dispose();
                }

                @Override
                public void onError(Throwable e) {
                    if ( listener != null )
                        listener.onConnect();
                    dispose();
                }
            });
    }

    @Override
    public void stopSync() {
        String m = String.format("stop data sync. isDownloading: %b", downloading);
        Log.i("ARCH_PROCESSOR", m);
        if ( !downloading )
            return;
        downloading = false;
        if ( handler != null ) {
            Log.d("ARCH_PROCESSOR", "free data sync resources");
            handler.post(() -> releaseThread());
        }
        ready = false;
        publishState();
    }

    @Override
    public void startSync(ArchiveRegistry indexMonitor, String device_id) {
        Log.d("ARCH_PROCESSOR", "start data sync");
        downloading = true;
        workThread = new HandlerThread("archiveThread");
        workThread.start();
        Looper downloadLooper = workThread.getLooper();
        handler = new Handler(downloadLooper);
        if ( !openArchive(indexMonitor, device_id) )
            return;
        offset = 0;
        readFromOffset(offset);
        ready = true;
        publishState();
    }

}
