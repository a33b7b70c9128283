/*
 * Answers the BeaconConfiguration calls from in-memory state, with one BehaviorSubject per kind of
 * device data, each holding a Success-wrapped value once one is known. Observers get the subject
 * through wrapSubject, and one-shot reads go through firstOrDefault; both start a poll only while
 * no Success is cached. Every poll except pollTable waits one second, then stores fixed values in
 * its subject on the Android main thread and emits them. Setters go through subscribeAndMapLegacy,
 * which rewrites the cached value with a copy helper at call time, sends nothing and completes at
 * once. Sensor threshold setters first wait for DeviceInfo, and setWorkMode compares modes through
 * WorkModeMapper.
 */
package app.device2;

import app.command.beacon.BeaconData;
import app.command.extended.SensorSettings;
import app.command.general.FlagSettings;
import app.command.info.DeviceFlags;
import app.device.BaudRate;
import app.device.ProtocolType;
import app.functions.DeviceFunctions;
import app.model.AdmModel;
import app.model.WorkMode;
import app.result.Outcome;
import app.result.Success;
import app.table.DeviceTable;
import app.tag.frame.TextPacket;
import app.util2.CompletableUtils;
import app.util2.Logger;

import config.AdmConfigDto;

import device.settings2.BaseSettings;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

public final class DeviceGateway implements BeaconConfiguration {

    /**
     * Single shared instance; Companion holds no state or methods besides its constructors.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {}
    }

    /**
     * Collects the Disposable of every poll that wrapSubject starts.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Each subject caches one kind of device data as a Success and replays the latest one to new
     * subscribers; until a poll or setter fills it, subscribers receive nothing and getValue()
     * returns null.
     */
    private BehaviorSubject configSubject = BehaviorSubject.create();
    /**
     * Holds device.settings2.BaseSettings for the relay-page setters, unlike baseSettingsSubject
     * below, which holds app.command.info.BaseSettings; the setters cast without checking, so each
     * subject must keep its own type.
     */
    private BehaviorSubject settingsSubject = BehaviorSubject.create();
    private BehaviorSubject baseSettingsSubject = BehaviorSubject.create();
    private BehaviorSubject modeSubject = BehaviorSubject.create();
    private BehaviorSubject keySubject = BehaviorSubject.create();
    private BehaviorSubject prioritiesSubject = BehaviorSubject.create();
    private BehaviorSubject tableSubject = BehaviorSubject.create();
    private BehaviorSubject workModeSubject = BehaviorSubject.create();
    private BehaviorSubject pendingSubject = BehaviorSubject.create();
    /**
     * relaysSubject and beaconsSubject hold two-element arrays, which pairRelays and pairBeacons
     * replace slot by slot.
     */
    private BehaviorSubject relaysSubject = BehaviorSubject.create();
    private BehaviorSubject beaconsSubject = BehaviorSubject.create();
    private BehaviorSubject thresholdsSubject = BehaviorSubject.create();

    /**
     * Returns the cached value as a one-shot Single when the subject holds a Success, otherwise
     * fallback. The caller builds the fallback poll before this check, but a Single does no work
     * until it is subscribed, so no timer runs on a cache hit. The result is a snapshot: later
     * setter updates to the subject do not reach it.
     */
    private final Single firstOrDefault(final BehaviorSubject subject, final Single fallback) {
        // getValue() returns null on an empty subject; the cast passes null through and instanceof
        // is false, so the fallback is chosen.
        final Outcome current = (Outcome) subject.getValue();
        if (current instanceof Success) {
            final Single single = Single.just(((Success) current).getValue());
            Intrinsics.checkNotNull(single);
            return single;
        }
        return fallback;
    }

    /**
     * Always yields an empty table and stores it in tableSubject, so observeTable and loadTable start
     * this only while the cache holds no table.
     */
    private final Single pollTable() {
        // Runs without the one-second timer of the other polls, so the table is stored as soon as
        // a subscription starts, and each subscription stores a new DeviceTable instance.
        final Single just = Single.just(new DeviceTable(new ArrayList<>(), ProtocolType.OMNICOMM))
                .doOnSuccess(table -> tableSubject.onNext(new Success((Object) table)));
        Intrinsics.checkNotNullExpressionValue(just, "just(...)");
        return just;
    }

    /**
     * Builds a new one-item Observable on each call: it emits Success(-40) and completes. No
     * subject is behind it, so no setter can change the value.
     */
    private Observable getDefaultRssi() {
        Observable just = Observable.just(new Success(-40));
        Intrinsics.checkNotNullExpressionValue(just, "just(...)");
        return just;
    }

    /**
     * Waits one second, then on the Android main thread builds settings with every number zero,
     * every flag false, OMNICOMM and 115200 baud, stores them in settingsSubject and emits them.
     * The anonymous Function's apply casts the timer's Long tick and hands it to map, which does
     * not use its value.
     */
    private final Single pollSettings() {
        // Single.timer ticks on the computation scheduler; observeOn moves map, and with it the
        // subject update, onto the main thread, where the subject's subscribers then receive the
        // value.
        Single s = Single.timer(1000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).map(new Function() {
            @Override
            public BaseSettings apply(Object o){
                return this.map((Long) o);
            }

            BaseSettings map(final Long it) {
                Intrinsics.checkNotNullParameter(it, "it");
                final BaseSettings stub;
                stub = new BaseSettings(new DeviceFunctions(0),0,0,0,0,0,ProtocolType.OMNICOMM,BaudRate.BR115200,0,0,false,0,0,false,false, 0,0,0);
                // Storing the stub in the cache lets the relay setters find a value to update.
                settingsSubject.onNext(new Success((Object)stub));
                return stub;
            }
        });
        Intrinsics.checkNotNullExpressionValue(s, "map(...)");
        return s;
    }

    /**
     * Same delayed pattern as pollSettings, for the device settings of the settings pages: the
     * stub's values (all zero, OMNICOMM at 115200 baud) in the current settings' form.
     */
    private final Single pollBaseSettings() {
        Single s = Single.timer(1000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).map(it -> {
            // Eighteen arguments in the order withField indexes them: flags first, then nine ints,
            // two booleans, three ints, protocol, baud rate and one last int.
            final app.command.info.BaseSettings stub = new app.command.info.BaseSettings(new DeviceFlags(0),0,0,0,0,0,0,0,0,0,false,false,0,0,0,ProtocolType.OMNICOMM,BaudRate.BR115200,0);
            // Stored before returning, so a setter called after this tick, such as setInterval,
            // finds a value to rewrite; a setter called during the first second still sees an
            // empty subject and changes nothing.
            baseSettingsSubject.onNext(new Success((Object)stub));
            return stub;
        });
        Intrinsics.checkNotNullExpressionValue(s, "map(...)");
        return s;
    }

    /** The settings with the field at index (in the constructor's order) replaced by value. */
    private static app.command.info.BaseSettings withField(final app.command.info.BaseSettings it, final int index, final Object value) {
        // Reads the eighteen fields into an array in constructor order so one slot can be swapped
        // by number; for example, withField(s, 5, 30) returns a copy whose getDataPeriod() is 30,
        // with every other field as in s.
        final Object[] f = {it.getFlags(), it.getInterval(), it.getAlarmInterval(), it.getScanPeriod(), it.getScanWindow(), it.getDataPeriod(),
                it.getSleepTimeout(), it.getActivityTimeout(), it.getMovementThreshold(), it.getBroadcastCount(), it.getLedEnabled(),
                it.getMovementDetection(), it.getPowerMode(), it.getPowerLevel(), it.getTemperatureBias(), it.getProtocol(), it.getBaudRate(), it.getSilentPeriod()};
        // index must be 0 to 17, or the store throws ArrayIndexOutOfBoundsException; value must
        // have the slot's type, since a mismatch such as an Integer in slot 15 fails only later,
        // with ClassCastException at the casts below.
        f[index] = value;
        return new app.command.info.BaseSettings((DeviceFlags) f[0], (Integer) f[1], (Integer) f[2], (Integer) f[3], (Integer) f[4], (Integer) f[5],
                (Integer) f[6], (Integer) f[7], (Integer) f[8], (Integer) f[9], (Boolean) f[10], (Boolean) f[11], (Integer) f[12], (Integer) f[13],
                (Integer) f[14], (ProtocolType) f[15], (BaudRate) f[16], (Integer) f[17]);
    }

    /**
     * The one-shot DeviceInfo read shared by getDeviceInfo and the four sensor threshold setters:
     * the cached value at once, otherwise pollConfig's value after one second.
     */
    private final Single fetchConfig() {
        return firstOrDefault(configSubject, pollConfig());
    }

    /**
     * Same delayed pattern as pollSettings. The stored DeviceInfo supplies
     * getHasHumidSensorManage() to the threshold setters.
     */
    private final Single pollConfig() {
        Single s = Single.timer(1000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).map(new Function() {
            @Override
            public DeviceInfo apply(Object o){
                return this.map((Long) o);
            }

            DeviceInfo map(final Long it) {
                Intrinsics.checkNotNullParameter(it, "it");
                final DeviceInfo stub = new DeviceInfo(AdmModel.ADM35,16,1,5,true);
                // Stored so that the next fetchConfig call returns this instance at once instead
                // of starting another one-second poll.
                configSubject.onNext(new Success((Object)stub));
                return stub;
            }

        });
        Intrinsics.checkNotNullExpressionValue(s, "map(...)");
        return s;
    }
    /**
     * Same delayed pattern; the flag settings start from a two-entry list of zeros, which
     * setFlag's non-group-1 updates then rewrite through withBit.
     */
    private final Single pollMode() {
        Single s = Single.timer(1000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).map(new Function() {
            @Override
            public FlagSettings apply(Object o){
                return this.map((Long) o);
            }

            FlagSettings map(final Long it) {
                Intrinsics.checkNotNullParameter(it, "it");
                final FlagSettings stub = new FlagSettings(Arrays.asList(0, 0));
                modeSubject.onNext(new Success((Object)stub));
                return stub;
            }

        });
        Intrinsics.checkNotNullExpressionValue(s, "map(...)");
        return s;
    }
    /**
     * Same delayed pattern for the encryption key: the cached value and the emitted value are the
     * same string literal, which setEncryptionKey replaces whole.
     */
    private final Single pollKey() {
        Single s = Single.timer(1000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).map(new Function() {
            @Override
            public String apply(Object o){
                return this.map((Long) o);
            }

            String map(final Long it) {
                Intrinsics.checkNotNullParameter(it, "it");
                keySubject.onNext(new Success((Object)"00010203000102030001020300010203"));
                return "00010203000102030001020300010203";
            }

        });
        Intrinsics.checkNotNullExpressionValue(s, "map(...)");
        return s;
    }

    /**
     * Same delayed pattern for the priorities string, which setPriorities later replaces whole
     * through keepString.
     */
    private final Single pollPriorities() {
        Single s = Single.timer(1000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).map(new Function() {
            @Override
            public String apply(Object o){
                return this.map((Long) o);
            }

            String map(final Long it) {
                Intrinsics.checkNotNullParameter(it, "it");
                prioritiesSubject.onNext(new Success((Object)""));
                return "";
            }

        });
        Intrinsics.checkNotNullExpressionValue(s, "map(...)");
        return s;
    }

    /**
     * Same delayed pattern; the two entries are separate but identical objects, and pairRelays
     * replaces one of them according to its type number.
     */
    private final Single pollRelays() {
        Single s = Single.timer(1000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).map(new Function() {
            @Override
            public AdmConfigDto[] apply(Object o){
                return this.map((Long) o);
            }

            AdmConfigDto[] map(final Long it) {
                Intrinsics.checkNotNullParameter(it, "it");
                final AdmConfigDto[] stub = new AdmConfigDto[] {(new AdmConfigDto(1,"sr",0, (short) 30, "FA:FA:FA:FA:FA:FA"))
                        ,(new AdmConfigDto(1,"sr",0, (short) 30, "FA:FA:FA:FA:FA:FA"))};
                relaysSubject.onNext(new Success((Object)stub));
                return stub;
            }

        });
        Intrinsics.checkNotNullExpressionValue(s, "map(...)");
        return s;
    }
    /**
     * Same delayed pattern; pairBeacons later uses a beacon's getIndex() to pick which of these
     * two entries to replace.
     */
    private final Single pollBeacons() {
        Single s = Single.timer(1000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).map(new Function() {
            @Override
            public BeaconData[] apply(Object o){
                return this.map((Long) o);
            }

            BeaconData[] map(final Long it) {
                Intrinsics.checkNotNullParameter(it, "it");
                final BeaconData[] stub = new BeaconData[] {
                        (new BeaconData(1, new TextPacket("1234567890AB", -40),30))
                       ,(new BeaconData(2,new TextPacket("1234567890AB", -40),30))};
                beaconsSubject.onNext(new Success((Object)stub));
                return stub;
            }

        });
        Intrinsics.checkNotNullExpressionValue(s, "map(...)");
        return s;
    }

    /**
     * Same delayed pattern; WorkMode(0, 0) is also what setWorkMode compares against when no mode
     * is cached yet.
     */
    private final Single pollWorkMode() {
        Single s = Single.timer(1000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).map(new Function() {
            @Override
            public WorkMode apply(final Object o) {
                return map((Long) o);
            }

            WorkMode map(final Long it) {
                Intrinsics.checkNotNullParameter(it, "it");
                final WorkMode stub = new WorkMode(0,0);
                workModeSubject.onNext(new Success((Object)stub));
                return stub;
            }

        });
        Intrinsics.checkNotNullExpressionValue(s, "map(...)");
        return s;
    }
    /**
     * Same delayed pattern; the SensorSettings arguments follow the order in which the helpers
     * below rebuild them: report period, measure period, temperature lower and upper, humidity
     * lower and upper.
     */
    private final Single pollThresholds() {
        Single singleApply = Single.timer(1000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).map(new Function() {
            public final SensorSettings map(Long it) {
                Intrinsics.checkNotNullParameter(it, "it");
                final SensorSettings stub = new SensorSettings(1,2,40,-20,100,0);
                thresholdsSubject.onNext(new Success((Object)stub));
                return stub;
            }

            @Override
            public Object apply(Object obj) {
                return map((Long) obj);
            }
        });
        Intrinsics.checkNotNullExpressionValue(singleApply, "map(...)");
        return singleApply;
    }

    // Starts the poll only while the subject holds no successful value yet.
    private final Observable wrapSubject(final BehaviorSubject subject, final Single single) {
        // The check happens at call time, so two calls within the first second each start a poll;
        // both store a value, and the later one replaces the earlier.
        if (!(subject.getValue() instanceof Success)) {

            Disposable disposable = CompletableUtils.subscribeDisposable(single);
            disposables.add(disposable);
        }
        // Returning the subject itself, not the poll, lets subscribers see the poll's value and
        // every later setter update; the poll's own Single result never reaches them directly.
        return subject;
    }


    /**
     * No command is sent, only the cached value is updated. An empty cache means no change, and
     * the result still completes.
     */
    private final Completable subscribeAndMapLegacy(final BehaviorSubject subject, final boolean allowEvents, final Function1 valueMapper) {
        // The mapping happens here, when the setter is called, not when the returned Completable
        // is subscribed: the cache changes even if nobody subscribes, and subscribing to the
        // result again does not apply the change a second time.
        final Object current = subject.getValue();
        Success success;
        if (current instanceof Success) {
            success = (Success) current;
        } else {
            success = null;
        }
        // An empty subject and a non-Success value both end up as null here, which skips the
        // mapper, so the copy helpers never receive null.
        final Object value = (success != null) ? success.getValue() : null;
        if (value != null) {
            final Object mapped = valueMapper.invoke(value);
            // Each update is wrapped in a new Success and pushed to every current subscriber; for
            // example, observeBaseSettings sees a setInterval(30) at once.
            subject.onNext(new Success(mapped));
        }
        final Completable complete = Completable.complete();
        Intrinsics.checkNotNullExpressionValue(complete, "complete(...)");
        return complete;
    }

    /**
     * Flag bit 3 of the device settings, which setConfigurationModeEnabled toggles; withFlag's
     * returned settings become the new cached value.
     */
    private static final app.command.info.BaseSettings setBooleanFlag(final boolean value, final app.command.info.BaseSettings obj) {
        Intrinsics.checkNotNullParameter(obj, "it");
        return obj.withFlag(3, value);
    }

    /**
     * Each copy helper on device.settings2.BaseSettings passes one value among the eighteen after
     * obj, whose types line up with the constructor call in pollSettings, plus a helper-specific
     * constant. Here integer is the eighteenth, the last int; setAdvertisingDuration calls it.
     */
    private static final BaseSettings withCounterOne(final int integer, final BaseSettings obj) {
        Intrinsics.checkNotNullParameter(obj, "it");
        return BaseSettings.copyWithDefaults$default(obj, null, 0, 0, 0, 0, 0, null, null, 0, 0, false, 0, 0, false, false, 0, 0, integer, 131071, null);
    }

    /**
     * integer goes in the seventeenth value position; used by setAlarmTimeout.
     */
    private static final BaseSettings withCounterTwo(final int integer, final BaseSettings obj) {
        Intrinsics.checkNotNullParameter(obj, "it");
        return BaseSettings.copyWithDefaults$default(obj, null, 0, 0, 0, 0, 0, null, null, 0, 0, false, 0, 0, false, false, 0, integer, 0, 196607, null);
    }

    /**
     * integer goes in the thirteenth value position; used by setInverseMask.
     */
    private static final BaseSettings withCounterThree(final int integer, final BaseSettings obj) {
        Intrinsics.checkNotNullParameter(obj, "it");
        return BaseSettings.copyWithDefaults$default(obj, null, 0, 0, 0, 0, 0, null, null, 0, 0, false, 0, integer, false, false, 0, 0, 0, 258047, null);
    }

    /**
     * integer goes in the twelfth value position; used by setRelayType.
     */
    private static final BaseSettings withCounterFour(final int integer, final BaseSettings obj) {
        Intrinsics.checkNotNullParameter(obj, "it");
        return BaseSettings.copyWithDefaults$default(obj, null, 0, 0, 0, 0, 0, null, null, 0, 0, false, integer, 0, false, false, 0, 0, 0, 260095, null);
    }

    /**
     * Slot 17 of withField, getSilentPeriod(); for example, setSilentPeriod(5) leaves every other
     * field as it was.
     */
    private static final app.command.info.BaseSettings withCounterFive(final int integer, final app.command.info.BaseSettings obj) {
        Intrinsics.checkNotNullParameter(obj, "it");
        return withField(obj, 17, integer);
    }

    /**
     * Slot 14, getTemperatureBias(); reached through setTempCalibration.
     */
    private static final app.command.info.BaseSettings withCounterSix(final int integer, final app.command.info.BaseSettings obj) {
        Intrinsics.checkNotNullParameter(obj, "it");
        return withField(obj, 14, integer);
    }

    /**
     * Slot 12, getPowerMode(); used by setPowerMode.
     */
    private static final app.command.info.BaseSettings withCounterSeven(final int integer, final app.command.info.BaseSettings obj) {
        Intrinsics.checkNotNullParameter(obj, "it");
        return withField(obj, 12, integer);
    }

    /**
     * Slot 13, getPowerLevel(); used by setPowerLevel.
     */
    private static final app.command.info.BaseSettings withCounterEight(final int integer, final app.command.info.BaseSettings obj) {
        Intrinsics.checkNotNullParameter(obj, "it");
        return withField(obj, 13, integer);
    }

    /**
     * integer goes in the tenth value position; used by setVoltageThreshold.
     */
    private static final BaseSettings withCounterNine(final int integer, final BaseSettings obj) {
        Intrinsics.checkNotNullParameter(obj, "it");
        return BaseSettings.copyWithDefaults$default(obj, null, 0, 0, 0, 0, 0, null, null, 0, integer, false, 0, 0, false, false, 0, 0, 0, 261631, null);
    }

    /**
     * b goes in the fourteenth value position, the first of two adjacent booleans; used by
     * setBaseState.
     */
    private static final BaseSettings withAutoScanFlag(final boolean b, final BaseSettings obj) {
        Intrinsics.checkNotNullParameter(obj, "it");
        return BaseSettings.copyWithDefaults$default(obj, null, 0, 0, 0, 0, 0, null, null, 0, 0, false, 0, 0, b, false, 0, 0, 0, 253951, null);
    }

    /**
     * Slot 15; used by setProtocol, and every other field is copied unchanged.
     */
    private static final app.command.info.BaseSettings withProtocol(final ProtocolType protocolType, final app.command.info.BaseSettings obj) {
        Intrinsics.checkNotNullParameter(obj, "it");
        return withField(obj, 15, protocolType);
    }

    /**
     * Slot 16; used by setBaudRate.
     */
    private static final app.command.info.BaseSettings withBaudRate(final BaudRate baudRate, final app.command.info.BaseSettings obj) {
        Intrinsics.checkNotNullParameter(obj, "it");
        return withField(obj, 16, baudRate);
    }

    /**
     * n goes in the sixteenth value position; used by setAlarmAction.
     */
    private static final BaseSettings withTimeoutValue(final int n, final BaseSettings obj) {
        Intrinsics.checkNotNullParameter(obj, "it");
        return BaseSettings.copyWithDefaults$default(obj, null, 0, 0, 0, 0, 0, null, null, 0, 0, false, 0, 0, false, false, n, 0, 0, 229375, null);
    }

    /**
     * b goes in the fifteenth value position, the second of the two adjacent booleans; used by
     * setAlarmState.
     */
    private static final BaseSettings withFlagTwo(final boolean b, final BaseSettings obj) {
        Intrinsics.checkNotNullParameter(obj, "it");
        return BaseSettings.copyWithDefaults$default(obj, null, 0, 0, 0, 0, 0, null, null, 0, 0, false, 0, 0, false, b, 0, 0, 0, 245759, null);
    }

    // The measure period: the second slot.
    private static final SensorSettings withIndex(final int indexA, final SensorSettings obj) {
        Intrinsics.checkNotNullParameter(obj, "it");
        // Reached from setMeasurePeriod through setRssiLevel; for example, withIndex(10, …)
        // applied to the polled settings turns a measure period of 2 into 10 and keeps every other
        // slot.
        return new SensorSettings(obj.getReportPeriod(), indexA, obj.getTemperatureMin(), obj.getTemperatureMax(), obj.getHumidityMin(), obj.getHumidityMax());
    }

    // The report period: the first slot only.
    private static final SensorSettings withRowIndex(final int indexB, final SensorSettings obj) {
        Intrinsics.checkNotNullParameter(obj, "it");
        // Reached from setReportPeriod through setHumidityLevel.
        return new SensorSettings(indexB, obj.getMeasurePeriod(), obj.getTemperatureMin(), obj.getTemperatureMax(), obj.getHumidityMin(), obj.getHumidityMax());
    }

    // The humidity limits, the last two slots: first the lower, then the upper.
    private static final SensorSettings withTemperatureRange(final Pair chunkResult, final SensorSettings obj) {
        Intrinsics.checkNotNullParameter(obj, "it");
        // Reached from setHumidityThresholds through setTemperatureRange. Both Pair parts must be
        // Numbers or the cast throws ClassCastException, and intValue() truncates fractions, so
        // Pair(30.7, 80) stores 30 and 80.
        final int intValue = ((Number) chunkResult.getSecond()).intValue();
        return new SensorSettings(obj.getReportPeriod(), obj.getMeasurePeriod(), obj.getTemperatureMin(), obj.getTemperatureMax(), ((Number) chunkResult.getFirst()).intValue(), intValue);
    }

    // The temperature limits, the third and fourth slots: first the lower, then the upper.
    private static final SensorSettings withHumidityRange(final Pair chunkResult, final SensorSettings obj) {
        Intrinsics.checkNotNullParameter(obj, "it");
        // Reached from setTemperatureThresholds through setHumidityRangeOf; it uses the same
        // Number casts and truncation as withTemperatureRange.
        final int intValue = ((Number) chunkResult.getSecond()).intValue();
        return new SensorSettings(obj.getReportPeriod(), obj.getMeasurePeriod(), ((Number) chunkResult.getFirst()).intValue(), intValue, obj.getHumidityMin(), obj.getHumidityMax());
    }

    // Replaces the slot matching the beacon's 1-based id.
    private static final BeaconData[] pairBeacons(final BeaconData beaconResult, final BeaconData[] arr) {
        Intrinsics.checkNotNullParameter(arr, "it");
        // Example with cached [A, B]: a beacon with getIndex() 2 gives [A, new], and index 1 gives
        // [new, B]; any other index, such as 3 or 0, gives a new [A, B], and the new beacon is
        // dropped.
        final int n = beaconResult.getIndex() - 1;
        // A cached array shorter than two, including an empty one, is replaced by a one-element
        // array holding only the new beacon, whatever its index.
        if (arr.length < 2) {
            return new BeaconData[] { beaconResult };
        }
        return new BeaconData[] { (n == 0) ? beaconResult : arr[0], (n == 1) ? beaconResult : arr[1] };
    }

    private static final AdmConfigDto[] pairRelays(final AdmConfigDto admConfigDto, final AdmConfigDto[] arr) {
        Intrinsics.checkNotNullParameter(arr, "it");
        // Same slot rule as pairBeacons, keyed by getType(): type 1 replaces the first relay, type
        // 2 the second, and any other type leaves both; the result is always a new array.
        final int n = admConfigDto.getType() - 1;
        if (arr.length < 2) {
            return new AdmConfigDto[] { admConfigDto };
        }
        return new AdmConfigDto[] { (n == 0) ? admConfigDto : arr[0], (n == 1) ? admConfigDto : arr[1] };
    }

    /**
     * Ignores the cached key and returns the new one; the null check on str cannot fail, because
     * subscribeAndMapLegacy never passes null.
     */
    private static final String selectFirstString(final String s, final String str) {
        Intrinsics.checkNotNullParameter(str, "it");
        return s;
    }

    /**
     * Returns the requested mode whatever is cached; used by changeWorkModeFor.
     */
    private static final WorkMode keepFirst(final WorkMode workMode, final WorkMode obj) {
        Intrinsics.checkNotNullParameter(obj, "it");
        return workMode;
    }

    /**
     * Same as selectFirstString, for the priorities string.
     */
    private static final String keepString(final String s, final String str) {
        Intrinsics.checkNotNullParameter(str, "it");
        return s;
    }

    private final void logFlushPlan() {
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        // Formats the fixed 60 into the message, giving "Configuration flush planned: 60 sec",
        // which Logger.log receives together with this gateway.
        final String format = String.format("Configuration flush planned: %d sec", Arrays.copyOf(new Object[]{60L}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "format(...)");
        Logger.log(this, format);
    }

    @Override
    public Completable setAlarmTimeout(final int n) {
        // Like every setter built on subscribeAndMapLegacy, the update is applied at call time,
        // and the returned Completable only completes; called before getRelaySettings has filled
        // settingsSubject, it changes nothing.
        return subscribeAndMapLegacy(settingsSubject, true, new Function1() {
            public BaseSettings invoke(final Object o) {
                return DeviceGateway.withCounterTwo(n, (BaseSettings) o);
            }
        });
    }

    @Override
    public Observable observePriorities() {
        // Starts pollPriorities if nothing is cached yet, and returns the priorities subject.
        return wrapSubject(prioritiesSubject, pollPriorities());
    }

    @Override
    public Completable setVoltageThreshold(final int n) {
        return subscribeAndMapLegacy(settingsSubject, true, new Function1() {
            public BaseSettings invoke(final Object o) {
                return DeviceGateway.withCounterNine(n, (BaseSettings) o);
            }
        });
    }

    @Override
    public Completable setAlarmState(final boolean b) {
        return subscribeAndMapLegacy(settingsSubject, true, new Function1() {
            public BaseSettings invoke(final Object o) {
                return DeviceGateway.withFlagTwo(b, (BaseSettings) o);
            }
        });
    }

    @Override
    public Completable setConfigurationModeEnabled(final boolean b) {
        // subscribeAndMapLegacy runs here, before the flush below is even built, so the cached
        // flag changes first; the flush only affects when the returned Completable finishes.
        final Completable subscribeAndMap = subscribeAndMapLegacy(baseSettingsSubject, true, new Function1() {
            public app.command.info.BaseSettings invoke(final Object o) {
                return DeviceGateway.setBooleanFlag(b, (app.command.info.BaseSettings) o);
            }
        });
        if (b) {
            // flush() completes at once, so with true the result completes right after bit 3 has
            // been set in the cache; with false no flush is chained.
            final Completable andThen = this.flush().andThen(subscribeAndMap);
            Intrinsics.checkNotNull(andThen);
            return andThen;
        }
        return subscribeAndMap;
    }

    @Override
    public Completable setEncryptionKey(final String s) {
        Intrinsics.checkNotNullParameter(s, "encryptionKey");
        // Logged at call time, before the key is replaced, whether or not the returned Completable
        // is ever subscribed.
        this.logFlushPlan();
        return subscribeAndMapLegacy(keySubject, true, new Function1() {
            public String invoke(final Object o) {
                return DeviceGateway.selectFirstString(s, (String) o);
            }
        });
    }

    @Override
    public Completable setMeasurePeriod(final int interval) {
        // Reads the config (cached, or polled after 1 s) only to pass getHasHumidSensorManage()
        // on to the sensor settings update.
        final Completable completable = fetchConfig().flatMapCompletable(new Function() {
            public final CompletableSource map(final DeviceInfo it) {
                Intrinsics.checkNotNullParameter(it, "it");
                // setRssiLevel runs only when the DeviceInfo arrives, so with no cached config the
                // measure period changes about one second after subscription, not at call time.
                return DeviceGateway.this.setRssiLevel(interval, it.getHasHumidSensorManage());
            }

            @Override
            public Object apply(Object o) {
                return map((DeviceInfo) o);
            }
        });
        Intrinsics.checkNotNullExpressionValue(completable, "flatMapCompletable(...)");
        return completable;
    }

    @Override
    public Completable setTemperatureThresholds(final Pair chunkResult) {
        Intrinsics.checkNotNullParameter(chunkResult, "tempThresholds");
        // Runs only once a DeviceInfo is available; it passes the config's
        // getHasHumidSensorManage() on, as the threshold update's flag.
        final Completable completable = fetchConfig().flatMapCompletable(new Function() {
            public final CompletableSource map(final DeviceInfo it) {
                Intrinsics.checkNotNullParameter(it, "it");
                // With the config cached this runs on subscription, otherwise about one second
                // later; unlike the direct setters, nothing changes unless the returned
                // Completable is subscribed.
                return DeviceGateway.this.setHumidityRangeOf(chunkResult, it.getHasHumidSensorManage());
            }

            @Override
            public Object apply(Object o) {
                return map((DeviceInfo) o);
            }
        });
        Intrinsics.checkNotNullExpressionValue(completable, "flatMapCompletable(...)");
        return completable;
    }

    @Override
    public Observable observeBeaconData() {
        return wrapSubject(beaconsSubject, pollBeacons());
    }

    @Override
    public Completable setRelayData(final AdmConfigDto admConfigDto) {
        Intrinsics.checkNotNullParameter(admConfigDto, "relayData");
        // Replaces one of the two cached relays, chosen by pairRelays; with no relays cached yet
        // (observeRelayData not called, or still in its first second), nothing changes.
        return subscribeAndMapLegacy(relaysSubject, true, new Function1() {
            public AdmConfigDto[] invoke(final Object o) {
                return DeviceGateway.pairRelays(admConfigDto, (AdmConfigDto[]) o);
            }
        });
    }

    @Override
    public Completable reboot() {
        // Completes at once without touching any cached value.
        final Completable complete = Completable.complete();
        Intrinsics.checkNotNullExpressionValue(complete, "complete(...)");
        return complete;
    }

    @Override
    public Completable setPowerMode(final int n) {
        // Slot 12 of the cached device settings; baseSettingsSubject is filled by getBaseSettings
        // or observeBaseSettings.
        return subscribeAndMapLegacy(baseSettingsSubject, true, new Function1() {
            public app.command.info.BaseSettings invoke(final Object o) {
                return DeviceGateway.withCounterSeven(n, (app.command.info.BaseSettings) o);
            }
        });
    }

    @Override
    public Completable setRelayType(final int n) {
        return subscribeAndMapLegacy(settingsSubject, true, new Function1() {
            public BaseSettings invoke(final Object o) {
                return DeviceGateway.withCounterFour(n, (BaseSettings) o);
            }
        });
    }

    @Override
    public Completable setSilentPeriod(final int n) {
        return subscribeAndMapLegacy(baseSettingsSubject, true, new Function1() {
            public app.command.info.BaseSettings invoke(final Object o) {
                return DeviceGateway.withCounterFive(n, (app.command.info.BaseSettings) o);
            }
        });
    }

    @Override
    public Completable setTempCalibration(final int n) {
        return subscribeAndMapLegacy(baseSettingsSubject, true, new Function1() {
            public app.command.info.BaseSettings invoke(final Object o) {
                return DeviceGateway.withCounterSix(n, (app.command.info.BaseSettings) o);
            }
        });
    }

    @Override
    public Completable setPowerLevel(final int n) {
        return subscribeAndMapLegacy(baseSettingsSubject, true, new Function1() {
            public app.command.info.BaseSettings invoke(final Object o) {
                return DeviceGateway.withCounterEight(n, (app.command.info.BaseSettings) o);
            }
        });
    }

    @Override
    public Completable setProtocol(final ProtocolType protocolType) {
        Intrinsics.checkNotNullParameter(protocolType, "protocol");
        // Changes only the cached protocol field; withField copies the baud rate and every other
        // field unchanged.
        return subscribeAndMapLegacy(baseSettingsSubject, true, new Function1() {
            public app.command.info.BaseSettings invoke(final Object o) {
                return DeviceGateway.withProtocol(protocolType, (app.command.info.BaseSettings) o);
            }
        });
    }

    @Override
    public Completable setHumidityThresholds(final Pair chunkResult) {
        Intrinsics.checkNotNullParameter(chunkResult, "humidityThresholds");
        // Humidity limits go through setTemperatureRange, whose helper withTemperatureRange writes
        // the last two slots; like the other threshold setters, it waits for DeviceInfo and does
        // nothing until subscribed.
        final Completable completable = fetchConfig().flatMapCompletable(new Function() {
            public final CompletableSource map(final DeviceInfo it) {
                Intrinsics.checkNotNullParameter(it, "it");
                return DeviceGateway.this.setTemperatureRange(chunkResult, it.getHasHumidSensorManage());
            }

            @Override
            public Object apply(Object o) {
                return map((DeviceInfo) o);
            }
        });
        Intrinsics.checkNotNullExpressionValue(completable, "flatMapCompletable(...)");
        return completable;
    }

    @Override
    public Completable setInverseMask(final int n) {
        return subscribeAndMapLegacy(settingsSubject, true, new Function1() {
            public BaseSettings invoke(final Object o) {
                return DeviceGateway.withCounterThree(n, (BaseSettings) o);
            }
        });
    }

    @Override
    public Completable setAdvertisingDuration(final int n) {
        return subscribeAndMapLegacy(settingsSubject, true, new Function1() {
            public BaseSettings invoke(final Object o) {
                return DeviceGateway.withCounterOne(n, (BaseSettings) o);
            }
        });
    }

    @Override
    public Observable getRelaySettings() {
        // Returns settingsSubject, which the relay-page setters such as setRelayType rewrite.
        return wrapSubject(settingsSubject, pollSettings());
    }

    @Override
    public Observable observeFlagSettings() {
        // The flags that setFlag writes for groups other than 1 live in this subject.
        return wrapSubject(modeSubject, pollMode());
    }

    @Override
    public Single getDeviceInfo() {
        // A snapshot of the cached DeviceInfo, or of the one pollConfig stores after one second.
        return fetchConfig();
    }

    @Override
    public Observable observeRelayData() {
        return wrapSubject(relaysSubject, pollRelays());
    }

    private final Completable changeWorkModeFor(final WorkMode workMode, final WorkMode newWorkMode, final String s) {
        // Replaces the cached mode with newWorkMode through keepFirst, at call time; reached only
        // through changeWorkModeOf, once WorkModeMapper has found that the modes differ.
        return subscribeAndMapLegacy(workModeSubject, true, new Function1() {
            public WorkMode invoke(final Object o) {
                return DeviceGateway.keepFirst(newWorkMode, (WorkMode) o);
            }
        });
    }

    /**
     * Public static entry, so that WorkModeMapper, a separate class, can reach the private
     * changeWorkModeFor.
     */
    public static final Completable changeWorkModeOf(final DeviceGateway gateway, final WorkMode workMode, final WorkMode newWorkMode, final String s) {
        return gateway.changeWorkModeFor(workMode, newWorkMode, s);
    }

    @Override
    public Completable setWorkMode(final WorkMode newWorkMode, final String devAddress) {
        Intrinsics.checkNotNullParameter(newWorkMode, "newWorkMode");
        Intrinsics.checkNotNullParameter(devAddress, "devAddress");
        // Reads the cached mode, or waits for pollWorkMode to store WorkMode(0, 0), then lets
        // WorkModeMapper decide: equal modes complete without change, and different ones replace
        // the cache.
        final Completable flatMapCompletable = firstOrDefault(this.workModeSubject, this.pollWorkMode()).flatMapCompletable(new WorkModeMapper(newWorkMode, this, devAddress));
        Intrinsics.checkNotNullExpressionValue(flatMapCompletable, "flatMapCompletable(...)");
        return flatMapCompletable;
    }

    @Override
    public Completable flush() {
        // Completes at once; setConfigurationModeEnabled and setSleepModeEnabled chain their
        // results after it.
        final Completable complete = Completable.complete();
        Intrinsics.checkNotNullExpressionValue(complete, "complete(...)");
        return complete;
    }

    @Override
    public Observable observeWorkMode() {
        return wrapSubject(workModeSubject, pollWorkMode());
    }

    @Override
    public void reset() {
    }

    @Override
    public Completable setBaseState(final boolean b) {
        // Writes the fourteenth value position through withAutoScanFlag.
        return subscribeAndMapLegacy(settingsSubject, true, new Function1() {
            public BaseSettings invoke(final Object o) {
                return DeviceGateway.withAutoScanFlag(b, (BaseSettings) o);
            }
        });
    }

    @Override
    public Observable observeSensorSettings() {
        // thresholdsSubject must be filled, by this call's poll, before any of the four threshold
        // setters can change anything.
        return wrapSubject(thresholdsSubject, pollThresholds());
    }

    @Override
    public Completable setAlarmAction(final int n) {
        return subscribeAndMapLegacy(settingsSubject, true, new Function1() {
            public BaseSettings invoke(final Object o) {
                return DeviceGateway.withTimeoutValue(n, (BaseSettings) o);
            }
        });
    }

    @Override
    public Completable writeTable(final DeviceTable deviceTable) {
        Intrinsics.checkNotNullParameter(deviceTable, "table");
        // Completes at once without storing deviceTable, so observeTable keeps showing the table
        // already cached.
        final Completable complete = Completable.complete();
        Intrinsics.checkNotNullExpressionValue(complete, "complete(...)");
        return complete;
    }

    @Override
    public Completable setBeaconData(final BeaconData beaconResult) {
        Intrinsics.checkNotNullParameter(beaconResult, "beaconData");
        // Cached beacons are rewritten by pairBeacons; an index other than 1 or 2 leaves both
        // slots unchanged.
        return subscribeAndMapLegacy(beaconsSubject, true, new Function1() {
            public BeaconData[] invoke(final Object o) {
                return DeviceGateway.pairBeacons(beaconResult, (BeaconData[]) o);
            }
        });
    }

    @Override
    public Completable setBaudRate(final BaudRate baudRate) {
        Intrinsics.checkNotNullParameter(baudRate, "baudRate");
        return subscribeAndMapLegacy(baseSettingsSubject, true, new Function1() {
            public app.command.info.BaseSettings invoke(final Object o) {
                return DeviceGateway.withBaudRate(baudRate, (app.command.info.BaseSettings) o);
            }
        });
    }

    /**
     * Rewrites the measure period in thresholdsSubject via withIndex; called from setMeasurePeriod
     * once DeviceInfo is known.
     */
    private Completable setRssiLevel(final int index, final boolean b) {
        return subscribeAndMapLegacy(thresholdsSubject, true, new Function1() {
            public SensorSettings invoke(final Object o) {
                return DeviceGateway.withIndex(index, (SensorSettings) o);
            }
        });
    }

    /**
     * Rewrites the report period via withRowIndex; called from setReportPeriod.
     */
    private Completable setHumidityLevel(final int indexB, final boolean b) {
        return subscribeAndMapLegacy(thresholdsSubject, true, new Function1() {
            public SensorSettings invoke(final Object o) {
                return DeviceGateway.withRowIndex(indexB, (SensorSettings) o);
            }
        });
    }

    /**
     * Rewrites the temperature limits via withHumidityRange; called from setTemperatureThresholds.
     */
    private Completable setHumidityRangeOf(final Pair chunkResult, final boolean b) {
        return subscribeAndMapLegacy(thresholdsSubject, true, new Function1() {
            public SensorSettings invoke(final Object o) {
                return DeviceGateway.withHumidityRange(chunkResult, (SensorSettings) o);
            }
        });
    }

    /**
     * Rewrites the humidity limits via withTemperatureRange; called from setHumidityThresholds.
     */
    private Completable setTemperatureRange(final Pair chunkResult, final boolean b) {
        return subscribeAndMapLegacy(thresholdsSubject, true, new Function1() {
            public SensorSettings invoke(final Object o) {
                return DeviceGateway.withTemperatureRange(chunkResult, (SensorSettings) o);
            }
        });
    }

    @Override
    public Completable setReportPeriod(final int indexA) {
        // Same DeviceInfo-first route as setMeasurePeriod, ending in setHumidityLevel.
        final Completable completable = fetchConfig().flatMapCompletable(new Function() {
            public final CompletableSource map( final DeviceInfo it) {
                Intrinsics.checkNotNullParameter(it, "it");
                return DeviceGateway.this.setHumidityLevel(indexA, it.getHasHumidSensorManage());
            }

            @Override
            public Object apply(Object o) {
                return map((DeviceInfo) o);
            }
        });
        Intrinsics.checkNotNullExpressionValue(completable, "flatMapCompletable(...)");
        return completable;
    }

    @Override
    public Observable observeSignalLevel() {
        // Not backed by a subject: each subscription gets Success(-40) once.
        return getDefaultRssi();
    }

    @Override
    public Observable observeEncryptionKey() {
        return wrapSubject(keySubject, pollKey());
    }

    @Override
    public Single getBaseSettings() {
        // One-shot read; unlike observeBaseSettings, it does not go through wrapSubject, so its
        // poll runs only if the returned Single is subscribed.
        return firstOrDefault(baseSettingsSubject, pollBaseSettings());
    }

    @Override
    public Observable observeTable() {
        return wrapSubject(tableSubject, pollTable());
    }

    @Override
    public Completable setPriorities(final String s) {
        Intrinsics.checkNotNullParameter(s, "priorities");
        return subscribeAndMapLegacy(prioritiesSubject, true, new Function1() {
            public String invoke(final Object o) {
                return DeviceGateway.keepString(s, (String) o);
            }
        });
    }

    @Override
    public Completable authorize(final String password) {
        return Completable.complete();
    }

    @Override
    public Completable identify() {
        return Completable.complete();
    }

    @Override
    public Observable observeBaseSettings() {
        return wrapSubject(baseSettingsSubject, pollBaseSettings());
    }

    @Override
    public void loadTable() {
        // Fills tableSubject if it is empty, without returning it; callers read the table through
        // observeTable.
        wrapSubject(tableSubject, pollTable());
    }

    // The demo ADM35 has no scan mode (an ADM34 setting): nothing changes.
    @Override
    public Completable setScanModeEnabled(final boolean enabled) {
        return Completable.complete();
    }

    @Override
    public Completable setIntervals(final int interval, final int alarmInterval) {
        // The two withField calls are nested in one mapper, so the subject receives a single
        // update; for example, setIntervals(10, 5) caches interval 10 and alarm interval 5
        // together rather than emitting twice.
        return subscribeAndMapLegacy(baseSettingsSubject, true, o -> withField(withField((app.command.info.BaseSettings) o, 1, interval), 2, alarmInterval));
    }

    @Override
    public Completable setInterval(final int value) {
        return subscribeAndMapLegacy(baseSettingsSubject, true, o -> withField((app.command.info.BaseSettings) o, 1, value));
    }

    @Override
    public Completable setScanPeriod(final int value) {
        return subscribeAndMapLegacy(baseSettingsSubject, true, o -> withField((app.command.info.BaseSettings) o, 3, value));
    }

    @Override
    public Completable setScanWindow(final int value) {
        return subscribeAndMapLegacy(baseSettingsSubject, true, o -> withField((app.command.info.BaseSettings) o, 4, value));
    }

    @Override
    public Completable setDataPeriod(final int value) {
        return subscribeAndMapLegacy(baseSettingsSubject, true, o -> withField((app.command.info.BaseSettings) o, 5, value));
    }

    @Override
    public Completable setSleepTimeout(final int value) {
        return subscribeAndMapLegacy(baseSettingsSubject, true, o -> withField((app.command.info.BaseSettings) o, 6, value));
    }

    @Override
    public Completable setActivityTimeout(final int value) {
        return subscribeAndMapLegacy(baseSettingsSubject, true, o -> withField((app.command.info.BaseSettings) o, 7, value));
    }

    @Override
    public Completable setMovementThreshold(final int value) {
        return subscribeAndMapLegacy(baseSettingsSubject, true, o -> withField((app.command.info.BaseSettings) o, 8, value));
    }

    @Override
    public Completable setBroadcastCount(final int value) {
        return subscribeAndMapLegacy(baseSettingsSubject, true, o -> withField((app.command.info.BaseSettings) o, 9, value));
    }

    @Override
    public Completable setLedEnabled(final boolean value) {
        // The two boolean setters use slots 10 and 11, the only slots withField casts to Boolean.
        return subscribeAndMapLegacy(baseSettingsSubject, true, o -> withField((app.command.info.BaseSettings) o, 10, value));
    }

    @Override
    public Completable setMovementDetectionEnabled(final boolean value) {
        return subscribeAndMapLegacy(baseSettingsSubject, true, o -> withField((app.command.info.BaseSettings) o, 11, value));
    }

    /**
     * Group 1 bits are the device settings' flags; every other group is group 2 of the flag
     * settings.
     */
    private Completable setFlag(final int group, final int bit, final boolean enabled) {
        // Any group other than 1, not only 2, lands in the flag settings; the bit is passed
        // unchecked to withFlag or withBit.
        if (group == 1) {
            return subscribeAndMapLegacy(baseSettingsSubject, true, o -> ((app.command.info.BaseSettings) o).withFlag(bit, enabled));
        }
        // The literal 2 is passed as withBit's first argument for every group other than 1.
        return subscribeAndMapLegacy(modeSubject, true, o -> ((FlagSettings) o).withBit(2, bit, enabled));
    }

    @Override
    public Completable setBeaconingEnabled(final boolean enabled) {
        // Device-settings flag bit 0, the same bit setAdvertisingEnabled writes, so the two calls
        // change one flag.
        return setFlag(1, 0, enabled);
    }

    @Override
    public Completable setAdvertisingEnabled(final boolean enabled) {
        return setFlag(1, 0, enabled);
    }

    @Override
    public Completable setAlarmButtonEnabled(final boolean enabled) {
        return setFlag(1, 1, enabled);
    }

    @Override
    public Completable setMagnetSensorEnabled(final boolean enabled) {
        return setFlag(1, 2, enabled);
    }

    @Override
    public Completable setTemperatureSensorEnabled(final boolean enabled) {
        return setFlag(1, 4, enabled);
    }

    @Override
    public Completable setHumiditySensorEnabled(final boolean enabled) {
        return setFlag(1, 5, enabled);
    }

    @Override
    public Completable setHallSensorEnabled(final boolean enabled) {
        return setFlag(1, 6, enabled);
    }

    @Override
    public Completable setLightSensorEnabled(final boolean enabled) {
        return setFlag(1, 7, enabled);
    }

    @Override
    public Completable setArchiveEnabled(final boolean enabled) {
        return setFlag(1, 8, enabled);
    }

    @Override
    public Completable setSoundEnabled(final boolean enabled) {
        return setFlag(1, 9, enabled);
    }

    @Override
    public Completable setBatteryLowSoundEnabled(final boolean enabled) {
        return setFlag(1, 10, enabled);
    }

    @Override
    public Completable setFeedbackState(final boolean enabled) {
        // Bit 4, the same bit setTemperatureSensorEnabled writes.
        return setFlag(1, 4, enabled);
    }

    @Override
    public Completable setEnhancedProtection(final boolean enabled) {
        // Bit 5, the same bit setHumiditySensorEnabled writes.
        return setFlag(1, 5, enabled);
    }

    @Override
    public Completable setSleepModeEnabled(final boolean enabled) {
        // setFlag runs at call time, so the cached flag changes before flush is subscribed; the
        // result completes once the immediate flush has completed.
        return flush().andThen(setFlag(2, 0, enabled));
    }

    @Override
    public Completable setThBleEnabled(final boolean enabled) {
        // The same non-group-1 bit 0 as setSleepModeEnabled, without the flush.
        return setFlag(2, 0, enabled);
    }

    @Override
    public Completable setVibrationEnabled(final boolean enabled) {
        return setFlag(2, 1, enabled);
    }

    @Override
    public Completable setLightFormat(final boolean enabled) {
        // The same non-group-1 bit 1 as setVibrationEnabled.
        return setFlag(2, 1, enabled);
    }

    @Override
    public Completable setRelayEnabled(final boolean enabled) {
        return setFlag(2, 2, enabled);
    }

    @Override
    public Completable setInvertedHallEnabled(final boolean enabled) {
        // The same non-group-1 bit 2 as setRelayEnabled.
        return setFlag(2, 2, enabled);
    }
}
