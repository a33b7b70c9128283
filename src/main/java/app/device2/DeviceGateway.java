package app.device2;

import K8.h_2;
import K8.n_2;

import app.beacon.BeaconSettings;
import app.command.DeviceMode;
import app.command.SetAdm34ModeCommand;
import app.command.SetEncryptionKeyCommand;
import app.command.SetPairCommand;
import app.command.SetPasswordCommand;
import app.command.SetPersistentCommand;
import app.device.BaudRate;
import app.device.ProtocolType;
import app.device.answer.ArchiveParameters;
import app.device.answer.ArchiveParametersAnswer;
import app.device.answer.IntegerAnswer;
import app.model.AdmModel;
import app.model.WorkMode;
import app.option.SetAdm33FlagCommand;
import app.option.SetAdvertiseRateCommand;
import app.option.SetAutoScanCommand;
import app.option.SetConnectedVoltageCommand;
import app.option.SetLinkModeCommand;
import app.option.SetPrioritiesCommand;
import app.option.SetRetryIntervalCommand;
import app.option.SetSamplingRateCommand;
import app.option.SetTimeoutCommand;
import app.protocol.Command;
import app.radio.AdmConfigDto;
import app.radio.BeaconConfig;
import app.radio.SetAdm33ConfigCommand;
import app.radio.SetAdm34ConfigCommand;
import app.radio.SetBeaconCommand;
import app.radio.SetBleEnabledCommand;
import app.reset.ResetDeviceCommand;
import app.result.Outcome;
import app.result.Success;
import app.serial.SetBaudRateCommand;
import app.serial.SetProtocolCommand;
import app.table.DeviceTable;
import app.tag.frame.TextPacket;
import app.util2.CompletableUtils;
import app.util2.Logger;

import d9.u_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import r9.l_2;

import s9.t_2;

/**
 * Gateway that keeps the last known value of each setting in its own subject; the poll methods
 * fill those subjects, and the setters rewrite the cached value in place.
 */
public final class DeviceGateway implements BeaconConfiguration {

    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        public Companion(s9.k_2 marker) {
            this();
        }

        private Companion() {}
    }

    private L8.a_2 disposables = new L8.a_2();

    private b9.a_2 configSubject = b9.a_2.L();
    private b9.a_2 settingsSubject = b9.a_2.L();
    private b9.a_2 modeSubject = b9.a_2.L();
    private b9.a_2 keySubject = b9.a_2.L();
    private b9.a_2 prioritiesSubject = b9.a_2.L();
    private b9.a_2 tableSubject = b9.a_2.L();
    private b9.a_2 workModeSubject = b9.a_2.L();
    private b9.a_2 pendingSubject = b9.a_2.L();
    private b9.a_2 relaysSubject = b9.a_2.L();
    private b9.a_2 beaconsSubject = b9.a_2.L();
    private b9.a_2 thresholdsSubject = b9.a_2.L();

    /**
     * Returns the cached value when the subject holds a Success, otherwise the fallback. Callers
     * build the fallback poll before this runs, but it only starts if the result is subscribed.
     */
    private final n_2 firstOrDefault(final b9.a_2 subject, final n_2 fallback) {
        final Outcome current = (Outcome) subject.N();
        if (current instanceof Success) {
            final n_2 single = n_2.o(((Success) current).getValue());
            t_2.b(single);
            return single;
        }
        return fallback;
    }

    /**
     * Always yields an empty table; it does not write to tableSubject, so observeTables starts
     * this again on every call.
     */
    private final n_2 pollTable() {
        final n_2 just = n_2.o(new DeviceTable(new ArrayList<>(), ProtocolType.OMNICOMM));
        t_2.d(just, "just(...)");
        return just;
    }

    private h_2 getDefaultRssi() {
        h_2 just = h_2.v(new Success(-40));
        t_2.d(just, "just(...)");
        return just;
    }

    /**
     * After a 1000 ms delay, produces the stub settings and also stores them in settingsSubject,
     * so later reads find them in the cache.
     */
    private final n_2 pollSettings() {
        n_2 s = n_2.w(1000L, TimeUnit.MILLISECONDS).q(J8.b_2.d()).p(new N8.h_2() {
            @Override
            public BeaconSettings apply(Object o){
                return this.map((Long) o);
            }

            BeaconSettings map(final Long it) {
                t_2.e(it, "it");
                final BeaconSettings stub;
                stub = new BeaconSettings(new DeviceMode(0),0,0,0,0,0,ProtocolType.OMNICOMM,BaudRate.BR115200,0,0,false,0,0,false,false, 0,0,0);
                // Storing the stub in the cache lets the subscribeAndMap setters find a value to
                // update.
                settingsSubject.d(new Success((Object)stub));
                return stub;
            }
        });
        t_2.d(s, "map(...)");
        return s;
    }

    private final n_2 fetchConfig() {
        return firstOrDefault(configSubject, pollConfig());
    }

    /**
     * Same delayed pattern as pollSettings. The stored DeviceInfo supplies isEnabled() to the
     * threshold setters.
     */
    private final n_2 pollConfig() {
        n_2 s = n_2.w(1000L, TimeUnit.MILLISECONDS).q(J8.b_2.d()).p(new N8.h_2() {
            @Override
            public DeviceInfo apply(Object o){
                return this.map((Long) o);
            }

            DeviceInfo map(final Long it) {
                t_2.e(it, "it");
                // fetchConfig only hits the cache after this has run once.
                final DeviceInfo stub = new DeviceInfo(AdmModel.ADM35,16,1,5,true);
                configSubject.d(new Success((Object)stub));
                return stub;
            }

        });
        t_2.d(s, "map(...)");
        return s;
    }
    private final n_2 pollMode() {
        n_2 s = n_2.w(1000L, TimeUnit.MILLISECONDS).q(J8.b_2.d()).p(new N8.h_2() {
            @Override
            public DeviceMode apply(Object o){
                return this.map((Long) o);
            }

            DeviceMode map(final Long it) {
                t_2.e(it, "it");
                final DeviceMode stub = new DeviceMode(0);
                modeSubject.d(new Success((Object)stub));
                return stub;
            }

        });
        t_2.d(s, "map(...)");
        return s;
    }
    /**
     * Emits the key after 1000 ms and caches the same string.
     */
    private final n_2 pollKey() {
        n_2 s = n_2.w(1000L, TimeUnit.MILLISECONDS).q(J8.b_2.d()).p(new N8.h_2() {
            @Override
            public String apply(Object o){
                return this.map((Long) o);
            }

            String map(final Long it) {
                t_2.e(it, "it");
                // The cached value and the returned value must stay identical, or observers and
                // the single result would disagree.
                keySubject.d(new Success((Object)"00010203000102030001020300010203"));
                return "00010203000102030001020300010203";
            }

        });
        t_2.d(s, "map(...)");
        return s;
    }

    /**
     * The priorities default to an empty string. setPriorities replaces the cached value with the
     * caller's string, whatever is cached.
     */
    private final n_2 pollPriorities() {
        n_2 s = n_2.w(1000L, TimeUnit.MILLISECONDS).q(J8.b_2.d()).p(new N8.h_2() {
            @Override
            public String apply(Object o){
                return this.map((Long) o);
            }

            String map(final Long it) {
                t_2.e(it, "it");
                prioritiesSubject.d(new Success((Object)""));
                return "";
            }

        });
        t_2.d(s, "map(...)");
        return s;
    }

    private final n_2 pollRelays() {
        n_2 s = n_2.w(1000L, TimeUnit.MILLISECONDS).q(J8.b_2.d()).p(
                new N8.h_2() {
            @Override
            public AdmConfigDto[] apply(Object o){
                return this.map((Long) o);
            }

            AdmConfigDto[] map(final Long it) {
                t_2.e(it, "it");
                // Two entries, so pairRelays keeps both slots rather than collapsing to one.
                final AdmConfigDto[] stub = new AdmConfigDto[] {(new AdmConfigDto(1,"sr",0, (short) 30, "FA:FA:FA:FA:FA:FA"))
                        ,(new AdmConfigDto(1,"sr",0, (short) 30, "FA:FA:FA:FA:FA:FA"))};
                relaysSubject.d(new Success((Object)stub));
                return stub;
            }

        });
        t_2.d(s, "map(...)");
        return s;
    }
    private final n_2 pollBeacons() {
        n_2 s = n_2.w(1000L, TimeUnit.MILLISECONDS).q(J8.b_2.d()).p(new N8.h_2() {
            @Override
            public BeaconConfig[] apply(Object o){
                return this.map((Long) o);
            }

            BeaconConfig[] map(final Long it) {
                t_2.e(it, "it");
                // Ids 1 and 2 line up with the slot indices that pairBeacons uses.
                final BeaconConfig[] stub = new BeaconConfig[] {
                        (new BeaconConfig(1, new TextPacket("1234567890AB", -40),30))
                       ,(new BeaconConfig(2,new TextPacket("1234567890AB", -40),30))};
                beaconsSubject.d(new Success((Object)stub));
                return stub;
            }

        });
        t_2.d(s, "map(...)");
        return s;
    }

    private final n_2 pollWorkMode() {
        n_2 s = n_2.w(1000L, TimeUnit.MILLISECONDS).q(J8.b_2.d()).p(new N8.h_2() {
            @Override
            public WorkMode apply(final Object o) {
                return map((Long) o);
            }

            WorkMode map(final Long it) {
                t_2.e(it, "it");
                final WorkMode stub = new WorkMode(0,0);
                workModeSubject.d(new Success((Object)stub));
                return stub;
            }

        });
        t_2.d(s, "map(...)");
        return s;
    }
    private final n_2 pollThresholds() {
        n_2 singleApply = n_2.w(1000L, TimeUnit.MILLISECONDS).q(J8.b_2.d()).p(new N8.h_2() {
            public final ArchiveParameters map(Long it) {
                t_2.e(it, "it");
                final ArchiveParameters stub = new ArchiveParameters(1,2,40,-20,100,0);
                thresholdsSubject.d(new Success((Object)stub));
                return stub;
            }

            @Override
            public Object apply(Object obj) {
                return map((Long) obj);
            }
        });
        t_2.d(singleApply, "map(...)");
        return singleApply;
    }

    // Starts the poll only while the subject holds no successful value yet.
    private final h_2 wrapSubject(final b9.a_2 subject, final n_2 single) {
        if (!(subject.N() instanceof Success)) {

            L8.b_2 disposable = CompletableUtils.subscribeDisposable(single);
            disposables.a(disposable);
        }
        return subject;
    }


    /**
     * Completes at once; its arguments have no effect.
     */
    private final K8.a_2 emptyCompletion(final int eventDelaySeconds, final boolean ignored) {
        final K8.a_2 complete = K8.a_2.c();
        t_2.d(complete, "complete(...)");
        return complete;
    }

    // The command is built but not sent; only the cached value is updated.
    private final K8.a_2 subscribeAndMap(final l_2 commandMapper, final b9.a_2 subject, final boolean allowEvents, final l_2 valueMapper) {
        // If nothing is cached, or the cached value is null, the subject is left alone and the
        // result still completes with no error.
        final Object current = subject.N();
        Success success;
        if (current instanceof Success) {
            success = (Success) current;
        } else {
            success = null;
        }
        final Object value = (success != null) ? success.getValue() : null;
        if (value != null) {
            final Command command = (Command)commandMapper.invoke(value);
            // The mapper gets the previous cached value and must return the full new value; the
            // result replaces it whole.
            final Object mapped = valueMapper.invoke(value);
            subject.d(new Success(mapped));
        }
        final K8.a_2 complete = K8.a_2.c();
        t_2.d(complete, "complete(...)");
        return complete;
    }

    /**
     * Same cache rule as subscribeAndMap: an empty cache means no change, and the result still
     * completes.
     */
    private final K8.a_2 subscribeAndMapLegacy(final Command command, final b9.a_2 subject, final boolean allowEvents, final l_2 valueMapper) {
        final Object current = subject.N();
        Success success;
        if (current instanceof Success) {
            success = (Success) current;
        } else {
            success = null;
        }
        final Object value = (success != null) ? success.getValue() : null;
        if (value != null) {
            final Object mapped = valueMapper.invoke(value);
            subject.d(new Success(mapped));
        }
        final K8.a_2 complete = K8.a_2.c();
        t_2.d(complete, "complete(...)");
        return complete;
    }

    /**
     * Uses flag 3 like setBooleanFlag, so the command's flags match the cached settings after the
     * update.
     */
    private static final Command toConnectionStatus(final boolean n, final BeaconSettings obj) {
        t_2.e(obj, "it");
        return new SetPersistentCommand(obj.withFlag(3, n).getFlags().getValue());
    }

    private static final BeaconSettings setBooleanFlag(final boolean value, final BeaconSettings obj) {
        t_2.e(obj, "it");
        return obj.withFlag(3, value);
    }

    private static final BeaconSettings withCounterOne(final int integer, final BeaconSettings obj) {
        t_2.e(obj, "it");
        return BeaconSettings.copyWithDefaults$default(obj, null, 0, 0, 0, 0, 0, null, null, 0, 0, false, 0, 0, false, false, 0, 0, integer, 131071, null);
    }

    private static final BeaconSettings withCounterTwo(final int integer, final BeaconSettings obj) {
        t_2.e(obj, "it");
        return BeaconSettings.copyWithDefaults$default(obj, null, 0, 0, 0, 0, 0, null, null, 0, 0, false, 0, 0, false, false, 0, integer, 0, 196607, null);
    }

    private static final BeaconSettings withCounterThree(final int integer, final BeaconSettings obj) {
        t_2.e(obj, "it");
        return BeaconSettings.copyWithDefaults$default(obj, null, 0, 0, 0, 0, 0, null, null, 0, 0, false, 0, integer, false, false, 0, 0, 0, 258047, null);
    }

    private static final BeaconSettings withCounterFour(final int integer, final BeaconSettings obj) {
        t_2.e(obj, "it");
        return BeaconSettings.copyWithDefaults$default(obj, null, 0, 0, 0, 0, 0, null, null, 0, 0, false, integer, 0, false, false, 0, 0, 0, 260095, null);
    }

    private static final BeaconSettings withCounterFive(final int integer, final BeaconSettings obj) {
        t_2.e(obj, "it");
        return BeaconSettings.copyWithDefaults$default(obj, null, integer, 0, 0, 0, 0, null, null, 0, 0, false, 0, 0, false, false, 0, 0, 0, 262141, null);
    }

    private static final BeaconSettings withCounterSix(final int integer, final BeaconSettings obj) {
        t_2.e(obj, "it");
        return BeaconSettings.copyWithDefaults$default(obj, null, 0, 0, integer, 0, 0, null, null, 0, 0, false, 0, 0, false, false, 0, 0, 0, 262135, null);    }

    private static final BeaconSettings withCounterSeven(final int integer, final BeaconSettings obj) {
        t_2.e(obj, "it");
        // Takes the neighbouring slot from obj.getCounterTwo(), so both values of the pair are set
        // in one copy.
        return BeaconSettings.copyWithDefaults$default(obj, null, 0, 0, 0, integer, obj.getCounterTwo(), null, null, 0, 0, false, 0, 0, false, false, 0, 0, 0, 262095, null);
    }

    private static final BeaconSettings withCounterEight(final int integer, final BeaconSettings obj) {
        t_2.e(obj, "it");
        // Mirror of withCounterSeven, taking the neighbouring slot from obj.getCounterOne().
        return BeaconSettings.copyWithDefaults$default(obj, null, 0, 0, 0, obj.getCounterOne(), integer, null, null, 0, 0, false, 0, 0, false, false, 0, 0, 0, 262095, null);
    }

    private static final BeaconSettings withCounterNine(final int integer, final BeaconSettings obj) {
        t_2.e(obj, "it");
        return BeaconSettings.copyWithDefaults$default(obj, null, 0, 0, 0, 0, 0, null, null, 0, integer, false, 0, 0, false, false, 0, 0, 0, 261631, null);
    }

    private static final BeaconSettings withAutoScanFlag(final boolean b, final BeaconSettings obj) {
        t_2.e(obj, "it");
        return BeaconSettings.copyWithDefaults$default(obj, null, 0, 0, 0, 0, 0, null, null, 0, 0, false, 0, 0, b, false, 0, 0, 0, 253951, null);
    }

    private static final BeaconSettings withProtocol(final ProtocolType protocolType, final BeaconSettings obj) {
        t_2.e(obj, "it");
        return BeaconSettings.copyWithDefaults$default(obj, null, 0, 0, 0, 0, 0, protocolType, null, 0, 0, false, 0, 0, false, false, 0, 0, 0, 262079, null);
    }

    private static final BeaconSettings withBaudRate(final BaudRate baudRate, final BeaconSettings obj) {
        t_2.e(obj, "it");
        return BeaconSettings.copyWithDefaults$default(obj, null, 0, 0, 0, 0, 0, null, baudRate, 0, 0, false, 0, 0, false, false, 0, 0, 0, 262015, null);
    }

    private static final BeaconSettings withRangeValues(final int n, final int n2, final BeaconSettings obj) {
        t_2.e(obj, "it");
        return BeaconSettings.copyWithDefaults$default(obj, null, n, n2, 0, 0, 0, null, null, 0, 0, false, 0, 0, false, false, 0, 0, 0, 262137, null);
    }

    private static final BeaconSettings withTimeoutValue(final int n, final BeaconSettings obj) {
        t_2.e(obj, "it");
        return BeaconSettings.copyWithDefaults$default(obj, null, 0, 0, 0, 0, 0, null, null, 0, 0, false, 0, 0, false, false, n, 0, 0, 229375, null);
    }

    private static final BeaconSettings withFlagTwo(final boolean b, final BeaconSettings obj) {
        t_2.e(obj, "it");
        return BeaconSettings.copyWithDefaults$default(obj, null, 0, 0, 0, 0, 0, null, null, 0, 0, false, 0, 0, false, b, 0, 0, 0, 245759, null);
    }

    /**
     * Must build the same copy as createItemWithIndex, so the cached parameters equal the ones in
     * the command.
     */
    private static final ArchiveParameters withIndex(final int indexA, final ArchiveParameters obj) {
        t_2.e(obj, "it");
        return ArchiveParameters.copyWithDefaults$default(obj, 0, indexA, 0, 0, 0, 0, 61, null);
    }

    private static final Command createItemWithIndex(final int indexA, final boolean b, final ArchiveParameters obj) {
        t_2.e(obj, "it");
        return new ArchiveParametersAnswer(ArchiveParameters.copyWithDefaults$default(obj, 0, indexA, 0, 0, 0, 0, 61, null), b);
    }

    /**
     * Paired with createItemWithRowIndex; both write indexB into the first slot only.
     */
    private static final ArchiveParameters withRowIndex(final int indexB, final ArchiveParameters obj) {
        t_2.e(obj, "it");
        return ArchiveParameters.copyWithDefaults$default(obj, indexB, 0, 0, 0, 0, 0, 62, null);
    }

    private static final Command createItemWithRowIndex(final int indexB, final boolean b, final ArchiveParameters obj) {
        t_2.e(obj, "it");
        return new ArchiveParametersAnswer(ArchiveParameters.copyWithDefaults$default(obj, indexB, 0, 0, 0, 0, 0, 62, null), b);
    }

    /**
     * c() goes into the last slot and d() into the one before it. buildTemperatureItem uses the
     * same order.
     */
    private static final ArchiveParameters withTemperatureRange(final u_2 chunkResult, final ArchiveParameters obj) {
        t_2.e(obj, "it");
        final int intValue = ((Number) chunkResult.c()).intValue();
        return ArchiveParameters.copyWithDefaults$default(obj, 0, 0, 0, 0, ((Number) chunkResult.d()).intValue(), intValue, 15, null);
    }

    private static final Command buildTemperatureItem(final u_2 chunkResult, final boolean b, final ArchiveParameters obj) {
        t_2.e(obj, "it");
        final int intValue = ((Number) chunkResult.c()).intValue();
        final ArchiveParameters copyWithDefaults$default = ArchiveParameters.copyWithDefaults$default(obj, 0, 0, 0, 0, ((Number) chunkResult.d()).intValue(), intValue, 15, null);
        return new ArchiveParametersAnswer(copyWithDefaults$default, b);
    }

    /**
     * c() goes into the fourth slot and d() into the third, matching buildHumidityItem.
     */
    private static final ArchiveParameters withHumidityRange(final u_2 chunkResult, final ArchiveParameters obj) {
        t_2.e(obj, "it");
        final int intValue = ((Number) chunkResult.c()).intValue();
        return ArchiveParameters.copyWithDefaults$default(obj, 0, 0, ((Number) chunkResult.d()).intValue(), intValue, 0, 0, 51, null);
    }

    private static final Command buildHumidityItem(final u_2 chunkResult, final boolean b, final ArchiveParameters obj) {
        t_2.e(obj, "it");
        final int intValue = ((Number) chunkResult.c()).intValue();
        final ArchiveParameters copyWithDefaults$default = ArchiveParameters.copyWithDefaults$default(obj, 0, 0, ((Number) chunkResult.d()).intValue(), intValue, 0, 0, 51, null);
        return new ArchiveParametersAnswer(copyWithDefaults$default, b);
    }

    // Replaces the slot matching the beacon's 1-based id.
    private static final BeaconConfig[] pairBeacons(final BeaconConfig beaconResult, final BeaconConfig[] arr) {
        t_2.e(arr, "it");
        final int n = beaconResult.getId() - 1;
        if (arr.length < 2) {
            return new BeaconConfig[] { beaconResult };
        }
        return new BeaconConfig[] { (n == 0) ? beaconResult : arr[0], (n == 1) ? beaconResult : arr[1] };
    }

    /**
     * Same slot rule as pairBeacons, applied to relay entries.
     */
    private static final AdmConfigDto[] pairRelays(final AdmConfigDto admConfigDto, final AdmConfigDto[] arr) {
        t_2.e(arr, "it");
        final int n = admConfigDto.getId() - 1;
        if (arr.length < 2) {
            return new AdmConfigDto[] { admConfigDto };
        }
        return new AdmConfigDto[] { (n == 0) ? admConfigDto : arr[0], (n == 1) ? admConfigDto : arr[1] };
    }

    /**
     * Keeps the current counterOne and puts n second.
     */
    private static final Command toRelayItem(final int n, final BeaconSettings obj) {
        t_2.e(obj, "it");
        return new SetPairCommand(obj.getCounterOne(), n);
    }

    /**
     * Puts n first and keeps the current counterTwo.
     */
    private static final Command toProtocolItem(final int n, final BeaconSettings obj) {
        t_2.e(obj, "it");
        return new SetPairCommand(n, obj.getCounterTwo());
    }

    private static final String selectFirstString(final String s, final String str) {
        t_2.e(str, "it");
        return s;
    }

    private static final WorkMode keepFirst(final WorkMode workMode, final WorkMode obj) {
        t_2.e(obj, "it");
        return workMode;
    }

    private static final String keepString(final String s, final String str) {
        t_2.e(str, "it");
        return s;
    }

    private final void logFlushPlan() {
        s9.O_2 stringCompanion = s9.O_2.a;
        // The 60-second figure is fixed here and does not depend on any setting.
        final String format = String.format("Configuration flush planned: %d sec", Arrays.copyOf(new Object[]{60L}, 1));
        t_2.d(format, "format(...)");
        Logger.log(this, format);
    }

    @Override
    public K8.a_2 setChannel(final int n) {
        return subscribeAndMapLegacy(new SetTimeoutCommand(n), settingsSubject, true, new l_2() {
            public BeaconSettings invoke(final Object o) {
                return DeviceGateway.withCounterTwo(n, (BeaconSettings) o);
            }
        });
    }

    @Override
    public h_2 observePriorities() {
        return wrapSubject(prioritiesSubject, pollPriorities());
    }

    @Override
    public K8.a_2 setRetryInterval(final int n) {
        return subscribeAndMapLegacy(new SetRetryIntervalCommand(n), settingsSubject, true, new l_2() {
            public BeaconSettings invoke(final Object o) {
                return DeviceGateway.withCounterNine(n, (BeaconSettings) o);
            }
        });
    }

    @Override
    public K8.a_2 setSensorEnabled(final boolean b) {
        return emptyCompletion(1, b);
    }

    @Override
    public K8.a_2 setRelayEnabled(final boolean b) {
        return subscribeAndMapLegacy(new SetAdm33FlagCommand(b), settingsSubject, true, new l_2() {
            public BeaconSettings invoke(final Object o) {
                return DeviceGateway.withFlagTwo(b, (BeaconSettings) o);
            }
        });
    }

    @Override
    public K8.a_2 setPersistent(final boolean b) {
        // Built before the flush so both branches share the same update.
        final K8.a_2 subscribeAndMap = subscribeAndMap(new l_2() {
            public Command invoke(final Object o) {
                return DeviceGateway.toConnectionStatus(b, (BeaconSettings) o);
            }
        }, settingsSubject, true, new l_2() {
            public BeaconSettings invoke(final Object o) {
                return DeviceGateway.setBooleanFlag(b, (BeaconSettings) o);
            }
        });
        // When persistence is turned on, flush runs first and the cached flag is updated only
        // after it completes.
        if (b) {
            final K8.a_2 andThen = this.flush().b(subscribeAndMap);
            t_2.b(andThen);
            return andThen;
        }
        return subscribeAndMap;
    }

    @Override
    public K8.a_2 resetDevice() {
        return completeWithStatus(new ResetDeviceCommand(), true);
    }

    @Override
    public K8.a_2 setBeaconEnabled(final boolean b) {
        return emptyCompletion(6, b);
    }

    @Override
    public K8.a_2 setEncryptionKey(final String s) {
        t_2.e(s, "encryptionKey");
        final SetEncryptionKeyCommand setEncryptionKeyCommand = new SetEncryptionKeyCommand(s);
        this.logFlushPlan();
        return subscribeAndMapLegacy(setEncryptionKeyCommand, keySubject, true, new l_2() {
            public String invoke(final Object o) {
                return DeviceGateway.selectFirstString(s, (String) o);
            }
        });
    }

    @Override
    public K8.a_2 setBroadcastInterval(final int interval) {
        // Reads the config (cached, or polled after 1 s) only to pass isEnabled() on to the
        // threshold update.
        final K8.a_2 completable = fetchConfig().l(new N8.h_2() {
            public final K8.e_2 map(final DeviceInfo it) {
                t_2.e(it, "it");
                return DeviceGateway.this.setRssiLevel(interval, it.isEnabled());
            }

            @Override
            public Object apply(Object o) {
                return map((DeviceInfo) o);
            }
        });
        t_2.d(completable, "flatMapCompletable(...)");
        return completable;
    }

    @Override
    public K8.a_2 setTemperatureThresholds(final u_2 chunkResult) {
        t_2.e(chunkResult, "tempThresholds");
        // Runs only once a DeviceInfo is available; it uses the config's isEnabled() as the
        // command flag.
        final K8.a_2 completable = fetchConfig().l(new N8.h_2() {
            public final K8.e_2 map(final DeviceInfo it) {
                t_2.e(it, "it");
                return DeviceGateway.this.setHumidityRangeOf(chunkResult, it.isEnabled());
            }

            @Override
            public Object apply(Object o) {
                return map((DeviceInfo) o);
            }
        });
        t_2.d(completable, "flatMapCompletable(...)");
        return completable;
    }

    @Override
    public h_2 observeBeacons() {
        return wrapSubject(beaconsSubject, pollBeacons());
    }

    @Override
    public K8.a_2 sendRelayData(final AdmConfigDto admConfigDto) {
        t_2.e(admConfigDto, "relayData");
        return subscribeAndMapLegacy(new SetAdm34ConfigCommand(admConfigDto), relaysSubject, true, new l_2() {
            public AdmConfigDto[] invoke(final Object o) {
                return DeviceGateway.pairRelays(admConfigDto, (AdmConfigDto[]) o);
            }
        });
    }

    @Override
    public K8.a_2 reboot() {
        final K8.a_2 complete = K8.a_2.c();
        t_2.d(complete, "complete(...)");
        return complete;
    }

    @Override
    public K8.a_2 setSignalPower(final int n) {
        return subscribeAndMap(new l_2() {
            public Command invoke(final Object o) {
                return DeviceGateway.toProtocolItem(n, (BeaconSettings) o);
            }
        }, settingsSubject, true, new l_2() {
            public BeaconSettings invoke(final Object o) {
                return DeviceGateway.withCounterSeven(n, (BeaconSettings) o);
            }
        });
    }

    @Override
    public K8.a_2 setTxPower(final int n) {
        return subscribeAndMapLegacy(new SetConnectedVoltageCommand(n), settingsSubject, true, new l_2() {
            public BeaconSettings invoke(final Object o) {
                return DeviceGateway.withCounterFour(n, (BeaconSettings) o);
            }
        });
    }

    @Override
    public K8.a_2 setRssiThreshold(final int n) {
        return subscribeAndMapLegacy(new SetAdm34ModeCommand(n, true), settingsSubject, true, new l_2() {
            public BeaconSettings invoke(final Object o) {
                return DeviceGateway.withCounterFive(n, (BeaconSettings) o);
            }
        });
    }

    @Override
    public K8.a_2 setCounterSix(final int n) {
        return subscribeAndMapLegacy(new IntegerAnswer(n), settingsSubject, true, new l_2() {
            public BeaconSettings invoke(final Object o) {
                return DeviceGateway.withCounterSix(n, (BeaconSettings) o);
            }
        });
    }

    @Override
    public K8.a_2 setAdvertisingInterval(final int n) {
        return subscribeAndMap(new l_2() {
            public Command invoke(final Object o) {
                return DeviceGateway.toRelayItem(n, (BeaconSettings) o);
            }
        }, settingsSubject, true, new l_2() {
            public BeaconSettings invoke(final Object o) {
                return DeviceGateway.withCounterEight(n, (BeaconSettings) o);
            }
        });
    }

    @Override
    public K8.a_2 setProtocol(final ProtocolType protocolType) {
        t_2.e(protocolType, "protocol");
        return subscribeAndMapLegacy(new SetProtocolCommand(protocolType), settingsSubject, true, new l_2() {
            public BeaconSettings invoke(final Object o) {
                return DeviceGateway.withProtocol(protocolType, (BeaconSettings) o);
            }
        });
    }

    @Override
    public void clearListeners() {
    }



    @Override
    public K8.a_2 setHumidityThresholds(final u_2 chunkResult) {
        t_2.e(chunkResult, "humidityThresholds");
        // Same config lookup as setTemperatureThresholds, feeding the range builders in the
        // thresholds cache.
        final K8.a_2 completable = fetchConfig().l(new N8.h_2() {
            public final K8.e_2 map(final DeviceInfo it) {
                t_2.e(it, "it");
                return DeviceGateway.this.setTemperatureRange(chunkResult, it.isEnabled());
            }

            @Override
            public Object apply(Object o) {
                return map((DeviceInfo) o);
            }
        });
        t_2.d(completable, "flatMapCompletable(...)");
        return completable;
    }

    @Override
    public K8.a_2 setAdvertiseRate(final int n) {
        return subscribeAndMapLegacy(new SetAdvertiseRateCommand(n), settingsSubject, true, new l_2() {
            public BeaconSettings invoke(final Object o) {
                return DeviceGateway.withCounterThree(n, (BeaconSettings) o);
            }
        });
    }

    @Override
    public K8.a_2 setLowPower(final boolean b) {
        return emptyCompletion(0, b);
    }

    @Override
    public K8.a_2 setSleepMode(final boolean ignored) {
        return emptyCompletion(4, !ignored);
    }

    @Override
    public K8.a_2 setDebugMode(final boolean ignored) {
        return emptyCompletion(5, !ignored);
    }

    @Override
    public K8.a_2 setSamplingRate(final int n) {
        return subscribeAndMapLegacy(new SetSamplingRateCommand(n), settingsSubject, true, new l_2() {
            public BeaconSettings invoke(final Object o) {
                return DeviceGateway.withCounterOne(n, (BeaconSettings) o);
            }
        });
    }

    @Override
    public h_2 observeSettings() {
        return wrapSubject(settingsSubject, pollSettings());
    }

    @Override
    public h_2 observeMode() {
        return wrapSubject(modeSubject, pollMode());
    }

    @Override
    public n_2 observeConfig() {
        return fetchConfig();
    }

    @Override
    public K8.a_2 setPassword(final String s) {
        t_2.e(s, "password");
        return completeWithStatus(new SetPasswordCommand(s), true);
    }

    @Override
    public h_2 observeRelays() {
        return wrapSubject(relaysSubject, pollRelays());
    }

    @Override
    public K8.a_2 setStandby(final boolean b) {
        return emptyCompletion(6, b);
    }

    /**
     * workMode and s are passed in but only newWorkMode reaches the cache.
     */
    private final K8.a_2 changeWorkModeFor(final WorkMode workMode, final WorkMode newWorkMode, final String s) {
        return subscribeAndMapLegacy(new SetAdm33ConfigCommand(newWorkMode), workModeSubject, true, new l_2() {
            public WorkMode invoke(final Object o) {
                return DeviceGateway.keepFirst(newWorkMode, (WorkMode) o);
            }
        });
    }

    /**
     * Static entry point so WorkModeMapper can reach the private method.
     */
    public static final K8.a_2 changeWorkModeOf(final DeviceGateway gateway, final WorkMode workMode, final WorkMode newWorkMode, final String s) {
        return gateway.changeWorkModeFor(workMode, newWorkMode, s);
    }

    @Override
    public K8.a_2 changeWorkMode(final WorkMode newWorkMode, final String devAddress) {
        t_2.e(newWorkMode, "newWorkMode");
        t_2.e(devAddress, "devAddress");
        // Compares against the cached or freshly polled mode. WorkModeMapper skips the change when
        // the modes are equal.
        final K8.a_2 flatMapCompletable = firstOrDefault(this.workModeSubject, this.pollWorkMode()).l(new WorkModeMapper(newWorkMode, this, devAddress));
        t_2.d(flatMapCompletable, "flatMapCompletable(...)");
        return flatMapCompletable;
    }

    @Override
    public K8.a_2 flush() {
        final K8.a_2 complete = K8.a_2.c();
        t_2.d(complete, "complete(...)");
        return complete;
    }

    @Override
    public h_2 observeWorkMode() {
        return wrapSubject(workModeSubject, pollWorkMode());
    }

    @Override
    public K8.a_2 setSyncEnabled(final boolean ignored) {
        return emptyCompletion(2, ignored);
    }

    @Override
    public void release() {
    }

    @Override
    public K8.a_2 setAutoScan(final boolean b) {
        return subscribeAndMapLegacy(new SetAutoScanCommand(b), settingsSubject, true, new l_2() {
            public BeaconSettings invoke(final Object o) {
                return DeviceGateway.withAutoScanFlag(b, (BeaconSettings) o);
            }
        });
    }

    @Override
    public h_2 observeThresholds() {
        return wrapSubject(thresholdsSubject, pollThresholds());
    }

    @Override
    public K8.a_2 setReadInterval(final int n) {
        return subscribeAndMapLegacy(new SetLinkModeCommand(n), settingsSubject, true, new l_2() {
            public BeaconSettings invoke(final Object o) {
                return DeviceGateway.withTimeoutValue(n, (BeaconSettings) o);
            }
        });
    }

    @Override
    public K8.a_2 setStatusReporting(final boolean ignored) {
        return emptyCompletion(0, ignored);
    }

    @Override
    public K8.a_2 uploadTable(final DeviceTable deviceTable) {
        t_2.e(deviceTable, "table");
        final K8.a_2 complete = K8.a_2.c();
        t_2.d(complete, "complete(...)");
        return complete;
    }

    @Override
    public K8.a_2 setBeacon(final BeaconConfig beaconResult) {
        t_2.e(beaconResult, "beaconData");
        return subscribeAndMapLegacy(new SetBeaconCommand(beaconResult), beaconsSubject, true, new l_2() {
            public BeaconConfig[] invoke(final Object o) {
                return DeviceGateway.pairBeacons(beaconResult, (BeaconConfig[]) o);
            }
        });
    }

    @Override
    public K8.a_2 setBaudRate(final BaudRate baudRate) {
        t_2.e(baudRate, "baudRate");
        // Sends the ordinal, so reordering BaudRate changes the value in the command.
        return subscribeAndMapLegacy(new SetBaudRateCommand(baudRate.ordinal()), settingsSubject, true, new l_2() {
            public BeaconSettings invoke(final Object o) {
                return DeviceGateway.withBaudRate(baudRate, (BeaconSettings) o);
            }
        });
    }

    private K8.a_2 setRssiLevel(final int index, final boolean b) {
        return subscribeAndMap(new l_2() {
            public Command invoke(final Object o) {
                return DeviceGateway.createItemWithIndex(index, b, (ArchiveParameters) o);
            }
        }, thresholdsSubject, true, new l_2() {
            public ArchiveParameters invoke(final Object o) {
                return DeviceGateway.withIndex(index, (ArchiveParameters) o);
            }
        });
    }

    private K8.a_2 setHumidityLevel(final int indexB, final boolean b) {
        return subscribeAndMap(new l_2() {
            public Command invoke(final Object o) {
                return DeviceGateway.createItemWithRowIndex(indexB, b, (ArchiveParameters) o);
            }
        }, thresholdsSubject, true, new l_2() {
            public ArchiveParameters invoke(final Object o) {
                return DeviceGateway.withRowIndex(indexB, (ArchiveParameters) o);
            }
        });
    }

    private K8.a_2 setHumidityRangeOf(final u_2 chunkResult, final boolean b) {
        return subscribeAndMap(new l_2() {
            public Command invoke(final Object o) {
                return DeviceGateway.buildHumidityItem(chunkResult, b, (ArchiveParameters) o);
            }
        }, thresholdsSubject, true, new l_2() {
            public ArchiveParameters invoke(final Object o) {
                return DeviceGateway.withHumidityRange(chunkResult, (ArchiveParameters) o);
            }
        });
    }

    private K8.a_2 setTemperatureRange(final u_2 chunkResult, final boolean b) {
        return subscribeAndMap(new l_2() {
            public Command invoke(final Object o) {
                return DeviceGateway.buildTemperatureItem(chunkResult, b, (ArchiveParameters) o);
            }
        }, thresholdsSubject, true, new l_2() {
            public ArchiveParameters invoke(final Object o) {
                return DeviceGateway.withTemperatureRange(chunkResult, (ArchiveParameters) o);
            }
        });
    }

    @Override
    public K8.a_2 setHumidityTriggerDelay(final int indexA) {
        // Same config-first pattern as the other threshold setters, here writing the first slot.
        final K8.a_2 completable = fetchConfig().l(new N8.h_2() {
            public final K8.e_2 map( final DeviceInfo it) {
                t_2.e(it, "it");
                return DeviceGateway.this.setHumidityLevel(indexA, it.isEnabled());
            }

            @Override
            public Object apply(Object o) {
                return map((DeviceInfo) o);
            }
        });
        t_2.d(completable, "flatMapCompletable(...)");
        return completable;
    }

    @Override
    public K8.a_2 setRange(final int n, final int n2) {
        // Both values go into one command and one cached copy, so they change together.
        return subscribeAndMapLegacy(new SetAdm34ModeCommand(n, n2), settingsSubject, true, new l_2() {
            public BeaconSettings invoke(final Object o) {
                return DeviceGateway.withRangeValues(n, n2, (BeaconSettings) o);
            }
        });
    }

    @Override
    public K8.a_2 setBleEnabled(final boolean b) {
        return completeWithStatus(new SetBleEnabledCommand(b), true);
    }

    @Override
    public h_2 getDefaultRssiValue() {
        return getDefaultRssi();
    }

    @Override
    public h_2 observeKey() {
        return wrapSubject(keySubject, pollKey());
    }

    @Override
    public K8.a_2 setDebugLog(final boolean ignored) {
        return emptyCompletion(5, ignored);
    }

    @Override
    public n_2 getSettings() {
        return firstOrDefault(settingsSubject, pollSettings());
    }

    @Override
    public h_2 observeTables() {
        return wrapSubject(tableSubject, pollTable());
    }

    @Override
    public K8.a_2 restartDevice(final boolean ignored) {
        // Flush finishes before the restart completion is subscribed.
        final K8.a_2 completion = emptyCompletion(0, ignored);
        final K8.a_2 andThen = flush().b(completion);
        t_2.d(andThen, "andThen(...)");
        return andThen;
    }

    private final K8.a_2 completeWithStatus(final Command command, final boolean status) {
        final K8.a_2 complete = K8.a_2.c();
        t_2.d(complete, "complete(...)");
        return complete;
    }

    @Override
    public K8.a_2 setPriorities(final String s) {
        t_2.e(s, "priorities");
        return subscribeAndMapLegacy(new SetPrioritiesCommand(s), prioritiesSubject, true, new l_2() {
            public String invoke(final Object o) {
                return DeviceGateway.keepString(s, (String) o);
            }
        });
    }
}
