package app.device2;

import reactive.Completable;
import reactive.CombineLatest;
import reactive.Single;

import app.table.DeviceTable;

import app.device.BaudRate;
import app.device.ProtocolType;

import app.device.answers.AdmConfigDto;
import app.device.answers.BeaconConfig;

import app.model.WorkMode;

import data.ChunkResult;

/**
 * Each setter returns a Completable that reports its own outcome. apply and commit return nothing,
 * so their result is not reported through this interface.
 */
public interface BeaconConfiguration {
    Completable setSecure(boolean secure);
    Completable setPassword(String password);

    void apply();
    void commit();

    Completable setEnabled(boolean enabled);
    Completable setStreamType(AdmConfigDto streamType);
    Completable setMode(int mode);
    Completable setSound(boolean enabled);
    Completable setAudioEnabled(boolean enabled);
    Completable setQuality(int quality);
    Completable setMotionDetection(boolean enabled);

    Completable setSchedule(ChunkResult schedule);
    Completable setLoop(boolean enabled);

    Completable setUpload(boolean enabled);
    Completable setTimeSchedule(ChunkResult schedule);

    Completable setPort(int port);
    Completable setCredentials(WorkMode mode, String value);

    Completable setName(String name);
    Completable setResolution(int resolution);
    Completable setBrightness(int brightness);
    Completable setWatermark(boolean enabled);
    Completable setFlip(boolean enabled);
    Completable setNightMode(boolean enabled);
    Completable setContrast(int contrast);
    Completable setDaylightSaving(boolean enabled);
    Completable setSharpness(int sharpness);

    Completable setRecording(boolean enabled);
    Completable setFrameRate(int frameRate);
    Completable setAlarm(boolean enabled);
    Completable setSaturation(int saturation);

    Completable setInfrared(boolean enabled);
    Completable setPreset(ProtocolType type);
    Completable setHost(String host);
    Completable setTimeout(int timeout);
    Completable setEvent(DeviceTable event);

    /**
     * Reads come in two shapes. getStatus and getUserConfig return a Single, while the per-area
     * config reads return a CombineLatest.
     */
    Single getStatus();
    CombineLatest getSystemConfig();
    CombineLatest getImageConfig();
    CombineLatest getNetworkConfig();
    CombineLatest getVideoConfig();
    CombineLatest getLogConfig();
    CombineLatest getAudioConfig();
    CombineLatest getPowerConfig();
    CombineLatest getStorageConfig();
    CombineLatest getDisplayConfig();
    CombineLatest getPtzConfig();
    Single getUserConfig();

    Completable setDeviceType(BeaconConfig deviceType);
    Completable setLanguage(BaudRate language);
    Completable setDelay(int delay);

    Completable setZoom(int zoom);
    /**
     * clearAll, flush and reset take no arguments, and like the setters each one reports only
     * completion.
     */
    Completable clearAll();
    Completable flush();
    Completable reset();
    Completable setRange(int min, int max);
}
