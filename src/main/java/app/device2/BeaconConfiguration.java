/*
 * Declares the command surface of a connected device: session commands, reads exposed as Single
 * values or as Observable streams of Outcome, one Completable setter per configurable value, a
 * relay-specific block, and table load and write. No implementation is shown here, so timing,
 * threading and error mapping belong to the implementing class. Callers can rely only on these
 * signatures and on getStatus delegating to getDeviceInfo.
 */
package app.device2;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import app.table.DeviceTable;

import app.device.BaudRate;
import app.device.ProtocolType;

import app.command.beacon.BeaconData;
import app.command.extended.SensorSettings;
import app.command.general.FlagSettings;
import app.command.info.BaseSettings;

import app.model.WorkMode;
import config.AdmConfigDto;

import app.result.Outcome;

import kotlin.Pair;

/**
 * Each setter returns a Completable that reports its own outcome. Reads are cached: observe*
 * starts a load unless a value is held, get* return the cached value or read it.
 */
public interface BeaconConfiguration {
    Completable authorize(String password);
    Completable identify();
    Completable reboot();
    Completable flush();
    /**
     * Returns void, unlike the other session commands, so a caller gets no completion or error
     * signal from it.
     */
    void reset();

    /**
     * Yields the DeviceInfo value whose model and firmware checks decide capabilities such as
     * getHasArchive or getHasThBle.
     */
    Single<DeviceInfo> getDeviceInfo();

    /** Device model and firmware, read when connecting. */
    default Single<DeviceInfo> getStatus() {
        // Unless an implementation overrides it, this hands back the very Single from
        // getDeviceInfo and adds no mapping of its own.
        return getDeviceInfo();
    }

    Single<BaseSettings> getBaseSettings();
    /**
     * Sits alongside getBaseSettings: that method yields one value, while this stream wraps each
     * result in an Outcome.
     */
    Observable<Outcome<BaseSettings>> observeBaseSettings();
    Observable<Outcome<FlagSettings>> observeFlagSettings();
    Observable<Outcome<SensorSettings>> observeSensorSettings();
    Observable<Outcome<WorkMode>> observeWorkMode();
    /**
     * Beacon and relay reads deliver whole arrays, whereas setBeaconData and setRelayData below
     * each take a single element.
     */
    Observable<Outcome<BeaconData[]>> observeBeaconData();
    Observable<Outcome<AdmConfigDto[]>> observeRelayData();
    Observable<Outcome<Integer>> observeSignalLevel();
    Observable<Outcome<String>> observeEncryptionKey();
    Observable<Outcome<String>> observePriorities();
    Observable<Outcome<DeviceTable>> observeTable();

    Completable setScanPeriod(int value);
    Completable setScanWindow(int value);
    Completable setDataPeriod(int value);
    Completable setSilentPeriod(int value);
    Completable setSleepTimeout(int value);
    Completable setActivityTimeout(int value);
    Completable setMovementThreshold(int value);
    Completable setBroadcastCount(int value);
    Completable setInterval(int interval);
    Completable setIntervals(int interval, int alarmInterval);
    Completable setPowerMode(int value);
    Completable setPowerLevel(int value);
    Completable setProtocol(ProtocolType protocol);
    Completable setBaudRate(BaudRate baudRate);
    Completable setLedEnabled(boolean enabled);
    Completable setMovementDetectionEnabled(boolean enabled);
    Completable setScanModeEnabled(boolean enabled);

    Completable setAlarmButtonEnabled(boolean enabled);
    Completable setConfigurationModeEnabled(boolean enabled);
    Completable setMagnetSensorEnabled(boolean enabled);
    Completable setHallSensorEnabled(boolean enabled);
    Completable setBeaconingEnabled(boolean enabled);
    Completable setAdvertisingEnabled(boolean enabled);
    Completable setTemperatureSensorEnabled(boolean enabled);
    Completable setHumiditySensorEnabled(boolean enabled);
    Completable setRelayEnabled(boolean enabled);
    Completable setVibrationEnabled(boolean enabled);
    Completable setSleepModeEnabled(boolean enabled);
    Completable setLightSensorEnabled(boolean enabled);
    Completable setArchiveEnabled(boolean enabled);
    Completable setThBleEnabled(boolean enabled);
    Completable setLightFormat(boolean enabled);
    Completable setInvertedHallEnabled(boolean enabled);
    Completable setSoundEnabled(boolean enabled);
    Completable setBatteryLowSoundEnabled(boolean enabled);

    Completable setReportPeriod(int period);
    Completable setMeasurePeriod(int period);
    /**
     * Thresholds come as a Kotlin Pair; which element is the lower bound is fixed by the
     * implementation, not by this signature.
     */
    Completable setTemperatureThresholds(Pair<Integer, Integer> tempThresholds);
    Completable setHumidityThresholds(Pair<Integer, Integer> humidityThresholds);
    Completable setTempCalibration(int value);

    Completable setEncryptionKey(String encryptionKey);
    Completable setPriorities(String priorities);
    /**
     * This is the only setter here that takes the device address along with the new value.
     */
    Completable setWorkMode(WorkMode newWorkMode, String devAddress);
    Completable setBeaconData(BeaconData beaconData);
    Completable setRelayData(AdmConfigDto relayData);

    /** The relay settings of the "rs" answer; each relay write reads them back. */
    Observable<Outcome<device.settings2.BaseSettings>> getRelaySettings();
    /**
     * getRelaySettings above is typed with device.settings2.BaseSettings, a different class from
     * the imported app.command.info.BaseSettings that getBaseSettings returns.
     */
    Completable setRelayType(int type);
    Completable setInverseMask(int inverseMask);
    Completable setBaseState(boolean state);
    Completable setAlarmState(boolean state);
    Completable setFeedbackState(boolean enabled);
    Completable setAlarmAction(int action);
    Completable setVoltageThreshold(int volts);
    Completable setAlarmTimeout(int timeout);
    Completable setAdvertisingDuration(int duration);
    Completable setEnhancedProtection(boolean enabled);

    /**
     * Returns nothing, so a caller cannot learn from it when loading ends; observeTable is the
     * only table read this interface offers.
     */
    void loadTable();
    Completable writeTable(DeviceTable table);
}
