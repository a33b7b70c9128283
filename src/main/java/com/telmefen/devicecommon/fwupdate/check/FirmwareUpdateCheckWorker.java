/*
 * WorkManager job that asks a firmware server for the current firmware of each supported device
 * model and stores any file it lacks. doWork loads stored per-model check times and fills gaps
 * with zero. checkDevices then walks the models: getLocalVersionIfDue decides whether a model is
 * due, fetchServerVersion reads the server version from a weak ETag header, and
 * downloadFirmwareIfNewer streams the file to a temporary name before renaming it. Check times go
 * both into the saved index and into the output data. Network calls are registered under stopLock
 * so onStopped can cancel them from another thread.
 */
package com.telmefen.devicecommon.fwupdate.check;

import app.fwupdate.FwDownloadService;
import app.model.AdmModel;
import app.model.LegacyModel;
import app.model.ModelInfo;

import device.update.UpdateArgs;
import device.update.UpdateStore;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.util2.Logger2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/*
 * inputData:
 * - ARG_DEVICE_TYPE        - device code to check. All devices are checked if nothing is set
 * - ARG_DEVICE_SENSOR_FLAG - is device adm sensor
 * - ARG_FORCE_UPDATE_CHECK_FLAG - whether to force the check of firmware updates
 */
public class FirmwareUpdateCheckWorker extends Worker {
    private static final String TAG = "FWUPD_CHECK_WORKER";

    /**
     * Accepts only a weak ETag whose value is all digits; for W/"42", group 1 is 42, which becomes
     * the server version.
     */
    private static final Pattern etagPattern = Pattern.compile("W/\"(\\d+)\"");
    private final FwDownloadService firmwareApi;
    /**
     * Guards downloadCall and versionCall, which the worker thread writes and onStopped reads.
     */
    private final Object stopLock = new Object();
    private Call downloadCall;
    private Call versionCall;

    /**
     * Each call gets 10-second connect and read timeouts; the base URL is read from default shared
     * preferences when the worker is constructed, so a changed setting applies to the next run.
     */
    public FirmwareUpdateCheckWorker(Context context, WorkerParameters params) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {
        super(context, params);
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();

        // The server address is a setting (key "fw_server_url"); the constant is its default.
        String BASE_URL = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("fw_server_url", "http://www.update.firmware-host.example");

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .build();
        firmwareApi = retrofit.create(FwDownloadService.class);
    }

    //returns true if updates are checked
    private boolean checkDevices(List<ModelInfo> devCodes,
                                 Map<ModelInfo, Long> checkTimes,
                                 Data.Builder outputData) throws IOException {
        // Set only for models whose check time was recorded, so doWork saves the index only when
        // at least one time changed.
        boolean checksPerformed = false;

        for (ModelInfo devCode : devCodes) {

            // Stop is tested before each network step, so a stopped job leaves the loop without
            // starting new requests.
            if (isStopped())
                break;

            if (!devCode.isSupported())
                continue;

            // -1 means there is no local version or the model is not due yet; the model is skipped
            // with its check time untouched.
            int localVersion = getLocalVersionIfDue(checkTimes, devCode);
            if (localVersion == -1)
                continue;

            if (isStopped())
                break;

            int actualVersion = fetchServerVersion(devCode);
            logMessage(String.format("dev[%s]. server actual fw version: %d", devCode, actualVersion));
            // -1 means the server gave no usable ETag, so nothing is recorded and the model stays
            // due.
            if (actualVersion == -1)
                continue;

            // Example: local 7, server 7 and a stored file for 7 only refresh the check time;
            // local 5 with server 7, or a missing file, leads to a download.
            if (localVersion >= actualVersion && hasStoredFirmware(devCode, actualVersion)) {
                recordCheckTime(checkTimes, outputData, devCode);
                logMessage(String.format("dev[%s]. update not need. storage fw ver is actual", devCode));
            } else {
                if (isStopped())
                    break;

                // A failed download skips the model without recording a time, so the next run
                // tries again.
                if (!downloadFirmwareIfNewer(devCode, actualVersion))
                    continue;

                recordCheckTime(checkTimes, outputData, devCode);
            }
            checksPerformed = true;
        }
        return checksPerformed;
    }

    private boolean hasStoredFirmware(ModelInfo modelInfo, int version) {
        // Any non-null path from the store counts as present.
        String storedFirmwareFile = UpdateStore.findUpdateFile(modelInfo, version);
        return storedFirmwareFile != null;
    }

    private boolean downloadFirmwareIfNewer(ModelInfo devCode, int actualVersion) throws IOException {
        File downloadDirectory = UpdateStore.getDeviceUpdateDir(devCode);
        // If there is no directory to write into, the download counts as failed.
        if (downloadDirectory == null)
            return false;

        File tmpFwFile = downloadFirmwareFile(devCode, actualVersion, downloadDirectory);
        logMessage(String.format("dev[%s]. download actual fw: %s bytes", devCode, tmpFwFile != null ? tmpFwFile.length() : "N/A"));
        if (tmpFwFile == null)
            return false;

        // The final file is named by the version alone, e.g. "7"; an existing one is deleted first
        // so the rename replaces it, and if the delete fails, false is returned.
        File actualFwFile = new File(downloadDirectory, String.valueOf(actualVersion));
        if (actualFwFile.exists()) {
            boolean deleted = actualFwFile.delete();
            if (!deleted) {
                logMessage(String.format("delete file fail: '%s'", actualFwFile.getAbsoluteFile()));
                return false;
            }
        }
        // Returns the rename result, so a failed rename reports failure and leaves the "_d" file
        // in place.
        return tmpFwFile.renameTo(actualFwFile);
    }

    private File downloadFirmwareFile(ModelInfo devCode, int actualVersion, File downloadDirectory) throws IOException {
        String oid = UpdateStore.getDeviceDirName(devCode);
        final Call<ResponseBody> fwCall;
        // The call is published under the lock before it executes so onStopped can cancel it
        // mid-transfer; cancellation makes execute or the read throw IOException, which reaches
        // doWork.
        synchronized (stopLock) {
            fwCall = firmwareApi.downloadFirmware(oid, actualVersion);
            downloadCall = fwCall;
        }
        final Response<ResponseBody> downloadResponse = fwCall.execute();

        // For version 7 the temporary name is "7_d", kept apart from the final "7" until the copy
        // finishes.
        String tmpFwFileName = String.format(Locale.US, "%d%s", actualVersion, "_d");
        File tmpFwFile = new File(downloadDirectory, tmpFwFileName);
        // An existing temporary file is reused; the non-appending stream below truncates it.
        if (!tmpFwFile.exists() && !tmpFwFile.createNewFile())
            return null;

        final ResponseBody fwBody = downloadResponse.body();
        if (fwBody == null)
            return null;

        // Used only in the progress log; OkHttp reports -1 when the length is unknown.
        long contentLength = fwBody.contentLength();

        InputStream inputStream = fwBody.byteStream();
        try (OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(tmpFwFile, false))) {

            int bytesDownloaded = 0;

            byte[] buffer = new byte[4096];
            int bytesReadCount;
            // Copies in 4096-byte chunks until end of stream; try-with-resources flushes and
            // closes the file, and finally closes the network stream even if a write throws.
            while ((bytesReadCount = inputStream.read(buffer)) != -1) {
                bytesDownloaded += bytesReadCount;
                outputStream.write(buffer, 0, bytesReadCount);
                Log.d(TAG, String.format("dev[%s]. download: %d/%d", oid, bytesDownloaded, contentLength));
            }
        } finally {
            inputStream.close();
        }
        return tmpFwFile;
    }

    private List<ModelInfo> getDeviceTypes() {
        Data inputData = getInputData();

        // Defaults to true, so missing input selects the AdmModel family.
        boolean sensorFlag =
                inputData.getBoolean(
                        "com.telmefen.ble_library.ARG_DEVICE_SENSOR_FLAG",
                        true);

        int deviceModelCode = inputData.getInt(
                "com.telmefen.ble_library.ARG_DEVICE_TYPE",
                -1);

        // With no device code, every model of the chosen family is checked.
        if (deviceModelCode == -1)
            return Arrays.asList(sensorFlag ? AdmModel.values() : LegacyModel.values());

        List<ModelInfo> result = new ArrayList<>();
        result.add(sensorFlag
                ? AdmModel.fromCode(deviceModelCode)
                : LegacyModel.fromCode(deviceModelCode));
        return result;
    }

    private int fetchServerVersion(ModelInfo devCode) throws IOException {
        String oid = UpdateStore.getDeviceDirName(devCode);
        final Call<Void> eTagResponseCall;
        // Registered like the download, so a stop can cancel this request too.
        synchronized (stopLock) {
            eTagResponseCall = firmwareApi.checkFirmwareExists(oid);
            versionCall = eTagResponseCall;
        }
        logMessage("getServerActualFirmwareVersion: " + eTagResponseCall.request().url());
        Response<Void> eTagResponse = eTagResponseCall.execute();
        // The status code is only logged; the version comes solely from the ETag header, so any
        // response without a matching header yields -1.
        logMessage("getServerActualFirmwareVersion: " + eTagResponse.code());

        {
            String eTag = eTagResponse.headers().get("ETag");
            if (eTag == null || eTag.isEmpty())
                return -1;

            Matcher matcher = etagPattern.matcher(eTag);
            if (!matcher.matches())
                return -1;

            String regexFindResult = matcher.group(1);
            if (regexFindResult == null || regexFindResult.isEmpty())
                return -1;
            try {
                // A digit string too large for an int throws and ends as -1.
                return Integer.parseInt(regexFindResult);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return -1;
        }
    }

    private void logMessage(String message) {
        Logger2.log(message);
    }

    private static final long MINUTE_MILLIS = 60 * 1000;
    /**
     * 24 hours, i.e. 86,400,000 ms.
     */
    private static final long MAX_TIME_SINCE_LAST_UPD_CHECK_MILLIS = 24 * 60 * MINUTE_MILLIS;

    private int getLocalVersionIfDue(Map<ModelInfo, Long> checkTimesMap, ModelInfo devCode) {
        int localVersion = UpdateStore.getLatestVersion(devCode);
        logMessage(String.format("dev[%s]. local actual fw version: %d", devCode, localVersion));
        if (localVersion == -1) {
            return -1;
        }

        // initCheckTimes has put an entry for every model of the family, defaulting to 0, which
        // makes a never-checked model look older than a day.
        long timeSinceLastCheckMillis = System.currentTimeMillis() - checkTimesMap.get(devCode);
        logMessage(String.format("dev[%s]. time since last upd check: %d ms", devCode, timeSinceLastCheckMillis));

        Data inputData = getInputData();
        boolean forceFlag =
                inputData.getBoolean(
                        "com.telmefen.ble_library.ARG_FORCE_UPDATE_CHECK_FLAG",
                        false);
        // A check runs when forced, when the local version is 0, or when more than a day has
        // passed; e.g. a check 25 hours ago gives 90,000,000 ms, which exceeds the limit.
        boolean checkNeeded =
                forceFlag ||
                        localVersion == 0 ||
                        timeSinceLastCheckMillis > MAX_TIME_SINCE_LAST_UPD_CHECK_MILLIS;
        if (!checkNeeded) {
            logMessage(String.format("dev[%s]. update not need. no conditions", devCode));
            return -1;
        }
        return localVersion;
    }

    private void initCheckTimes(boolean sensorFlag, Map<ModelInfo, Long> checkTimesMap, Data.Builder outputData) {
        // Known times are copied into the output so callers see them even for models not checked
        // in this run; unknown models get 0 in the map only, not in the output.
        for (final ModelInfo info : sensorFlag ? AdmModel.values() : LegacyModel.values()) {
            if (checkTimesMap.containsKey(info)) {
                putCheckTime(outputData, info, checkTimesMap.get(info));
            } else {
                checkTimesMap.put(info, 0L);
            }
        }
    }

    private void recordCheckTime(Map<ModelInfo, Long> checkTimesMap, Data.Builder outputData, ModelInfo devCode) {
        // The same timestamp goes into the map, which doWork later saves, and into the output
        // data.
        long currentTimeMillis = System.currentTimeMillis();
        checkTimesMap.put(devCode, currentTimeMillis);
        putCheckTime(outputData, devCode, currentTimeMillis);
    }

    private void putCheckTime(Data.Builder outputData,
                              ModelInfo devCode,
                              long time) {

        // The output key comes from UpdateArgs so that readers of the result can find each model's
        // time.
        String lastUpdCheckTimeKey = UpdateArgs.getCheckTimeKey(devCode);
        outputData.putLong(lastUpdCheckTimeKey, time);
    }

    @Override
    public void onStopped() {
        Log.i(TAG, "stop");
        final Call stopVersionCall;
        final Call stopDownloadCall;
        // The calls are copied under the lock and cancelled outside it, so cancel never runs while
        // the lock is held; calls already cancelled are skipped.
        synchronized (stopLock) {
            stopVersionCall = (versionCall == null || versionCall.isCanceled()) ? null : versionCall;
            stopDownloadCall = (downloadCall == null || downloadCall.isCanceled()) ? null : downloadCall;
        }
        if (stopVersionCall != null) {
            Log.i(TAG, "stop. cancel get actual firmware request");
            stopVersionCall.cancel();
        }
        if (stopDownloadCall != null) {
            Log.i(TAG, "stop. cancel download firmware request");
            stopDownloadCall.cancel();
        }
        super.onStopped();
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.i(TAG, "started");
        Data inputData = getInputData();
        boolean sensorFlag =
                inputData.getBoolean(
                        "com.telmefen.ble_library.ARG_DEVICE_SENSOR_FLAG",
                        true);

        List<ModelInfo> devices = getDeviceTypes();
        try {

            // Loaded per family, so the map covers the same models that initCheckTimes fills in.
            Map<ModelInfo, Long> checkTimesMap = UpdateStore.loadIndex(sensorFlag);

            Data.Builder outputData = new Data.Builder();

            initCheckTimes(sensorFlag, checkTimesMap, outputData);

            boolean checksChanged = checkDevices(devices, checkTimesMap, outputData);

            // The index is written only when a check time changed; a failed write asks WorkManager
            // to retry.
            if (checksChanged &&
                    !UpdateStore.writeIndex(checkTimesMap)) {
                return Result.retry();
            }

            Log.i(TAG, "success");
            return Result.success(outputData.build());
        } catch (IOException e) {
            Log.e(TAG, "IO exception", e);
            e.printStackTrace();
            return Result.retry();
        }
    }
}
