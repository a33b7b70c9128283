/*
 * Reads time-windowed sensor records from an archive directory and passes them to registered
 * listeners. removeKey must run first: it picks the directory for a device and builds fileIndex, a
 * TreeMap from Long keys to files. getCachedSpans turns a millisecond window into seconds, stores
 * it in startKey and endKey, and returns the matching file keys in descending order. removeSpans
 * hands those keys to a background ReadChunkTask, which reads the files, filters records by the
 * stored window, reports each one and finishes with onDone; release cancels that task.
 */
package app.archive;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NavigableSet;
import java.util.TreeMap;

public class ArchiveReader implements DataCache {

    /**
     * Shared with every ReadChunkTask; adds, removes and the per-record snapshot copy all lock on
     * this list.
     */
    private final List listeners = new ArrayList();

    /**
     * Window bounds in seconds, set by getCachedSpans and read by the task, so a task filters
     * against the last window requested.
     */
    private Long startKey;

    private Long endKey;

    /**
     * Built only by removeKey and null until then, so getCachedSpans and readFiles need removeKey
     * called first.
     */
    private TreeMap fileIndex;

    private File directory;

    /**
     * Latest task started by removeSpans, kept so release can cancel it.
     */
    private AsyncTask runningTask;

    public ArchiveReader() {
    }

    /**
     * Each bound maps to the smallest key at or above it: with keys {100, 200, 300} and a window
     * of 150000..250000 ms, startKey 150 gives 200 and endKey 250 gives 300, so the result is
     * {300, 200}. If no key reaches endKey, the set runs from startKey's key to the end. If
     * neither bound has a key, null is returned. A startTime above endTime can make the subSet
     * bounds cross, which the key set rejects with IllegalArgumentException.
     */
    @Override
    public NavigableSet getCachedSpans(long startTime, long endTime) {
        // 시간을 초 단위로 변환
        startKey = startTime / 1000;
        endKey = endTime / 1000;
        Log.i("ARCH_READER", String.format("Search read chunk: %d..%d", endKey, startKey));

        NavigableSet fileIndexSet = fileIndex.navigableKeySet();
        Long firstFileIndex = (Long) fileIndexSet.ceiling(endKey);
        Long lastFileIndex = (Long) fileIndexSet.ceiling(startKey);

        Log.i("ARCH_READER", String.format("firstFileKey:%s, lastFileKey:%s",
                (firstFileIndex != null) ? firstFileIndex.toString() : "N/A",
                (lastFileIndex != null) ? lastFileIndex.toString() : "N/A"));

        NavigableSet result;
        if (firstFileIndex != null && lastFileIndex != null) {
            result = fileIndexSet.subSet(lastFileIndex, true, firstFileIndex, true);
        } else if (firstFileIndex != null) {
            result = fileIndexSet.headSet(firstFileIndex, true);
        } else if (lastFileIndex != null) {
            result = fileIndexSet.tailSet(lastFileIndex, true);
        } else {
            return null;
        }

        // readFiles walks the keys in this order and stops at the first record older than
        // startKey.
        return result.descendingSet();
    }

    /**
     * The keys should come from getCachedSpans, because the task looks each one up in fileIndex
     * and filters with the window that call stored. The reference is replaced, so release cancels
     * only the newest task.
     */
    @Override
    public void removeSpans(NavigableSet readFiles) {
        ReadChunkTask runningTask = new ReadChunkTask(listeners, readFiles);
        this.runningTask = runningTask;
        runningTask.execute(directory);
    }

    @Override
    public void removeKey(String deviceAddress) {
        // Resets the index on every call; a null directory leaves it empty, so getCachedSpans then
        // returns null.
        directory = ArchiveHelper.getArchiveDir(deviceAddress);
        fileIndex = new TreeMap();
        if (directory != null) {
            ArchiveHelper.indexFiles(directory.listFiles(), fileIndex);
        }
    }

    @Override
    public void release() {
        // Task 중지
        if (runningTask != null) {
            // cancel(false) does not interrupt the thread. readFiles stops at its next isCancelled
            // check, after the current record or buffer, and onCancelled then sends onDone in
            // place of onPostExecute.
            runningTask.cancel(false);
            runningTask = null;
        }
    }

    @Override
    public void addSpan(RecordListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeSpan(RecordListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * 데이터 소스 읽기
     */
    class ReadChunkTask extends AsyncTask<File, Void, Integer> {

        /**
         * Same list object as the outer listeners, so later addSpan or removeSpan calls affect a
         * running task.
         */
        private final List listeners;

        private final NavigableSet keys;

        private final byte[] buffer;

        /**
         * Set by the first record inside the window; recordsInReport then counts delivered records
         * for the end-of-chunk log.
         */
        private boolean chunkStarted = false;
        private int recordsInReport;

        public ReadChunkTask(List listeners, NavigableSet keys) {
            this.listeners = listeners;
            this.keys = keys;
            // 5184 bytes is 432 records of 12 bytes, so a full read splits into whole records.
            buffer = new byte[5184];
        }

        /**
         * Runs from onPostExecute or onCancelled, so onDone arrives on the main thread once per
         * task.
         */
        private void notifyDone() {
            ListIterator iterator = listeners.listIterator();
            while (iterator.hasNext()) {
                RecordListener listener = (RecordListener) iterator.next();
                listener.onDone();
            }
        }

        /**
         * Called from doInBackground, so onRecord runs on the worker thread; iterating a copy
         * taken under the lock lets listeners be added or removed meanwhile.
         */
        private void notifyRecord(StorageRecord record) {
            List snapshot;
            synchronized (listeners) {
                snapshot = new ArrayList(listeners);
            }
            ListIterator iterator = snapshot.listIterator();
            while (iterator.hasNext()) {
                RecordListener listener = (RecordListener) iterator.next();
                listener.onRecord(record);
            }
        }

        protected void finishRead(Integer status) {
            notifyDone();
        }

        /**
         * Returns 0 when all files are read or a record older than startKey is reached, and -1
         * when cancelled. An IOException on one file is printed and the next key is tried.
         */
        protected Integer readFiles(File... params) {
            // 리턴값 0:OK, -1:Cancel
            int status = 0;

            StringBuilder sb = new StringBuilder();
            Iterator iterator = keys.iterator();
            while (iterator.hasNext()) {
                sb.append(String.format("%d ", (Long) iterator.next()));
            }
            Log.i("ARCH_READER", String.format("Search in files: %s", sb));

            int rec = 0;
            iterator = keys.iterator();
            while (iterator.hasNext()) {
                Long firstKey = (Long) iterator.next();
                File file = (File) fileIndex.get(firstKey);
                try {
                    Log.d("ARCH_READER", String.format("read file: '%s'", file.getName()));
                    int total = 0;
                    FileInputStream in = new FileInputStream(file);
                    int read = in.read(buffer);
                    while (read > 0) {
                        total += read;
                        Log.d("ARCH_READER", String.format("read:%d, total:%d", read, total));
                        // One instance is reparsed for every record in this buffer, so a listener
                        // that keeps the reference sees it overwritten by later records.
                        StorageRecord record = new StorageRecord();
                        boolean recOk;
                        ByteBuffer bb = ByteBuffer.wrap(buffer, 0, read);
                        // 레코드 하나는 12바이트
                        while (bb.remaining() >= 12) {
                            // A failed CRC still advances 12 bytes, so the loop moves on to the
                            // next record.
                            recOk = record.parse(bb);
                            Log.d("ARCH_READER", String.format("aread rec. index=%d, parsed=%b, %s"
                                    , rec++, recOk, recOk ? record.toString() : "N/A"));
                            if (!recOk) {
                                continue;
                            }

                            long recTime = record.getTimestamp();
                            // Records newer than endKey are skipped: with a window of 150..250, a
                            // record at 260 is dropped, 240 is delivered and 140 ends the read.
                            if (recTime > endKey) continue;
                            if (!chunkStarted) {
                                chunkStarted = true;
                                recordsInReport = 0;
                                Log.i("ARCH_READER", String.format("Read chunk start rec found. time:%d", recTime));
                            }
                            // The first record older than startKey ends the read with status
                            // 0, and the remaining files are not opened.
                            if (recTime < startKey) {
                                Log.i("ARCH_READER", String.format("Read chunk end rec found. time:%d. recs in report:%d", recTime, recordsInReport));
                                in.close();
                                return 0;
                            }
                            recordsInReport++;

                            notifyRecord(record);

                            if (isCancelled()) {
                                in.close();
                                return -1;
                            }
                        }

                        // Checked again per buffer, so cancellation is seen even when no record in
                        // it was delivered.
                        if (isCancelled()) {
                            in.close();
                            return -1;
                        }
                        read = in.read(buffer);
                    }

                    Log.i("ARCH_READER", String.format("close file: '%s'", file.getName()));
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return status;
        }

        @Override
        protected void onPostExecute(Integer status) {
            finishRead(status);
        }

        @Override
        protected Integer doInBackground(File[] params) {
            return readFiles(params);
        }

        @Override
        protected void onCancelled() {
            notifyDone();
        }
    }
}
