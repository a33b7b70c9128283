/*
 * Keeps a cached, observable copy of each device value and reads and writes those values by
 * sending commands through the shared command processor. Reads submit their command only when the
 * returned Single is subscribed, and put the result or the error into a BehaviorSubject. Observers
 * get the cached outcome, and a load starts when no good value is held. Writes update the cache
 * from the value it held before the write, then plan a delayed save command that flush() sends.
 * reset() drops every cached value and stops pending work, so observers must subscribe again.
 */
package app.device2

import android.os.Handler
import android.os.Looper
import app.advprotocols.AddressProtocol
import app.advprotocols.AdvProtocol
import app.advprotocols.AlarmProtocol
import app.command.Command
import app.command.beacon.BeaconCommand
import app.command.beacon.BeaconData
import app.command.beacon.RelayCommand
import app.command.beacon.ScanModeCommand
import app.command.beacon.SignalLevels
import app.command.beacon.SignalLevelsCommand
import app.command.beacon.WorkModeCommand
import app.command.extended.ActivityTimeoutCommand
import app.command.extended.FlagSettingsCommand
import app.command.extended.SensorSettings
import app.command.extended.SensorSettingsCommand
import app.command.general.EncryptionKeyCommand
import app.command.settings.SilentPeriodCommand
import config.AdmConfigDto
import app.command.general.FlagSettings
import app.command.general.FlagsCommand
import app.command.general.IntervalCommand
import app.command.general.PasswordCommand
import app.command.general.PowerCommand
import app.command.general.RebootCommand
import app.command.general.SaveConfigCommand
import app.command.info.BaseSettings
import app.command.info.BaseSettingsCommand
import app.command.serial.BaudRateCommand
import app.command.serial.ProtocolCommand
import app.command.service.IdentifyCommand
import app.command.settings.BroadcastCountCommand
import app.command.settings.DataPeriodCommand
import app.command.settings.LedCommand
import app.command.settings.MovementDetectionCommand
import app.command.settings.MovementThresholdCommand
import app.command.settings.PrioritiesCommand
import app.command.settings.ScanPeriodCommand
import app.command.settings.ScanWindowCommand
import app.command.settings.SleepTimeoutCommand
import app.command.settings.TemperatureBiasCommand
import app.device.BaudRate
import app.device.ProtocolType
import app.model.AdmModel
import app.model.WorkMode
import app.transport.CommandProcessor
import app.result.Failure
import app.result.FailureWithValue
import app.result.Outcome
import app.result.Success
import app.table.DeviceTable
import app.table.TableProcessor
import app.table.TableProcessorImpl
import app.util.logDebug
import app.util.normalizeAddress
import app.util.subscribeDisposable
import app.util.subscribeSilently
import device.settings2.RbAnswerParser
import device.settings2.RsAnswerParser
import device.settings2.BaseSettings as RelaySettings
import app.command.relay.AdvertisingDurationCommand
import app.command.relay.AlarmActionCommand
import app.command.relay.AlarmStateCommand
import app.command.relay.AlarmTimeoutCommand
import app.command.relay.BaseStateCommand
import app.command.relay.InverseMaskCommand
import app.command.relay.RelayTypeCommand
import app.command.relay.VoltageThresholdCommand
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Implements BeaconConfiguration over one CommandProcessor that every command in this class is
 * submitted to. Most setters need the matching value to be cached already: base settings, sensor
 * settings, beacons and so on. They use that value to build the command or to update the cache.
 */
open class DeviceController(
    protected val commandProcessor: CommandProcessor
) : BeaconConfiguration {

    /**
     * Created on first use by readTable or writeTable, and kept until the object is gone, because
     * reset does not clear it.
     */
    private var tableProcessor: TableProcessor? = null

    // true while written changes still wait for the save command
    @Volatile
    private var flushPending = false

    /**
     * These subjects are vars because reset replaces each of them. Code that kept a reference to
     * an old subject gets nothing from later reads.
     */
    private var deviceInfoSubject = BehaviorSubject.create<Outcome<DeviceInfo>>()
    private var baseSettingsSubject = BehaviorSubject.create<Outcome<BaseSettings>>()
    private var flagSettingsSubject = BehaviorSubject.create<Outcome<FlagSettings>>()
    private var encryptionKeySubject = BehaviorSubject.create<Outcome<String>>()
    private var prioritiesSubject = BehaviorSubject.create<Outcome<String>>()
    private var tableSubject = BehaviorSubject.create<Outcome<DeviceTable>>()
    private var workModeSubject = BehaviorSubject.create<Outcome<WorkMode>>()
    private var signalLevelsSubject = BehaviorSubject.create<Outcome<SignalLevels>>()
    private var relayDataSubject = BehaviorSubject.create<Outcome<Array<AdmConfigDto>>>()
    private var beaconDataSubject = BehaviorSubject.create<Outcome<Array<BeaconData>>>()
    private var sensorSettingsSubject = BehaviorSubject.create<Outcome<SensorSettings>>()
    private var relaySettingsSubject = BehaviorSubject.create<Outcome<RelaySettings>>()
    /**
     * Holds the loads started by observe and loadTable, so that reset can cancel them all at once.
     */
    private var disposables = CompositeDisposable()

    /**
     * Stops a second save command from being issued while one is still running. It is cleared on
     * success, on error and by reset.
     */
    private val flushInProgress = AtomicBoolean(false)
    /**
     * Posts to the main looper, so the delayed flush always starts on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The same Runnable instance is needed so that planFlush, flush and reset can remove it with
     * removeCallbacks.
     */
    private val flushRunnable = Runnable { flushIfPending(this) }

    /**
     * Device info is fetched first, from the cache when possible, because the base settings
     * command takes a flag that is true only for ADM35 devices.
     */
    private fun readBaseSettings(): Single<BaseSettings> {
        return cachedDeviceInfo().flatMap {
            readValue(BaseSettingsCommand(it.deviceType == AdmModel.ADM35), baseSettingsSubject)
        }
    }

    /**
     * The device's work mode is read first. Then the beacons are taken from the cache, or read, to
     * decide whether the mode should be shown as 100.
     */
    private fun readWorkMode(): Single<WorkMode> {
        val command = WorkModeCommand()
        return command.execute()
            .doOnSubscribe { commandProcessor.submit(command) }
            .doOnError { workModeSubject.onNext(Failure(it)) }
            .flatMap { workMode ->
                cachedOrLoad(beaconDataSubject, readBeaconData()).map { beacons ->
                    val actual = if (isAlarmMode(workMode.mode, beacons)) {
                        // Mode 100 is never read from the device. It is reported when the device
                        // says mode 1 and isAlarmMode finds an alarm beacon. For example, mode 1
                        // with sub mode 0 becomes WorkMode(100, 0), while mode 2 passes through
                        // unchanged.
                        WorkMode(100, workMode.subMode)
                    } else {
                        workMode
                    }
                    // The cache gets the adjusted mode, so a later setWorkMode compares against
                    // 100 rather than 1.
                    workModeSubject.onNext(Success(actual))
                    actual
                }
            }
    }

    private fun readEncryptionKey(): Single<String> {
        return readValue(EncryptionKeyCommand(), encryptionKeySubject)
    }

    private fun readPriorities(): Single<String> {
        return readValue(PrioritiesCommand(""), prioritiesSubject)
    }

    private fun readFlagSettings(): Single<FlagSettings> {
        return readValue(FlagSettingsCommand(), flagSettingsSubject)
    }

    private fun readDeviceInfo(): Single<DeviceInfo> {
        return readValue(RbAnswerParser(), deviceInfoSubject)
    }

    /**
     * Shared read helper. Subscribing submits the command, and the command's Single delivers the
     * answer. Both success and failure are also pushed to the subject, so observers see errors as
     * Failure values.
     */
    private fun <T : Any> readValue(command: Command<T>, subject: BehaviorSubject<Outcome<T>>): Single<T> {
        return command.execute()
            .doOnSubscribe { commandProcessor.submit(command) }
            .doOnSuccess { subject.onNext(Success(it)) }
            .doOnError { subject.onNext(Failure(it)) }
    }

    private fun readSignalLevels(): Single<SignalLevels> {
        return readValue(SignalLevelsCommand(true), signalLevelsSubject)
    }

    /**
     * Reads the table through the table processor using the protocol from the base settings. The
     * base settings are read first when none are cached.
     */
    private fun readTable(): Single<DeviceTable> {
        return cachedOrLoad(baseSettingsSubject, readBaseSettings()).flatMap { baseSettings ->
            if (tableProcessor == null) {
                // Created here if writeTable has not already created it.
                tableProcessor = TableProcessorImpl(commandProcessor)
            }
            // The table layout depends on the table protocol in the base settings. The processor is
            // created lazily and shared with writeTable.
            (tableProcessor!!.readTable(baseSettings.protocol) as Single<DeviceTable>)
                .doOnSuccess { tableSubject.onNext(Success(it)) }
                .doOnError { tableSubject.onNext(Failure(it)) }
        }
    }

    /**
     * Reads the current signal level, then rewrites beacon slots 1 and 2. In alarm form they carry
     * AlarmProtocol values; otherwise both slots carry an AddressProtocol with the normalized
     * address and that level.
     */
    private fun writeAlarmBeacons(workMode: WorkMode, alarm: Boolean, devAddress: String): Completable {
        return readSignalLevel().flatMapCompletable { level ->
            val address = normalizeAddress(devAddress)
            // Sub mode 0 writes the same alarm protocol to both slots. Any other sub mode writes
            // different second arguments to slot 1 and slot 2.
            val protocols = if (workMode.subMode == 0) {
                listOf<AdvProtocol>(
                    if (alarm) AlarmProtocol(2, 1) else AddressProtocol(address, level),
                    if (alarm) AlarmProtocol(2, 1) else AddressProtocol(address, level)
                )
            } else {
                listOf<AdvProtocol>(
                    if (alarm) AlarmProtocol(3, 1) else AddressProtocol(address, level),
                    if (alarm) AlarmProtocol(3, 0) else AddressProtocol(address, level)
                )
            }
            // Slot 2 is written only after slot 1 succeeds, because of andThen. Each write goes
            // through setBeaconData, so it plans a flush and updates the beacon cache.
            val first = BeaconData(1, protocols[0], 30)
            val second = BeaconData(2, protocols[1], 30)
            setBeaconData(first).andThen(setBeaconData(second))
        }
    }

    // Builds the command from the cached value and stores the updated value after success.
    private fun <T : Any> smartWriteVal(
        commandFactory: (T) -> Command<*>,
        subject: BehaviorSubject<Outcome<T>>,
        scheduleFlush: Boolean = true,
        update: (T) -> T
    ): Completable {
        // The command is built from the cached value, so it fails early with "No root value" when
        // nothing has been read yet. Callers must load the subject first. After a refused write the
        // last good value kept in FailureWithValue is built on.
        val current = (subject.value as? Success<T>)?.value ?: (subject.value as? FailureWithValue<T>)?.value
        // current stays null when the subject is empty or holds a plain Failure. In that case no
        // command is sent and the code jumps to the error below.
        if (current != null) {
            val command = commandFactory(current)
            return command.execute()
                .doOnSubscribe { commandProcessor.submit(command) }
                .doOnSuccess {
                    if (scheduleFlush) {
                        planFlush()
                    }
                    // update receives the value captured before the write, not whatever the
                    // subject holds once the answer arrives.
                    subject.onNext(Success(update(current)))
                }
                .doOnError { error ->
                    val outcome = subject.value
                    // Only a Success becomes FailureWithValue. A subject that already holds
                    // FailureWithValue keeps its older error, and a plain Failure is left
                    // unchanged.
                    if (outcome is Success) {
                        subject.onNext(FailureWithValue(error, outcome.value))
                    }
                }
                .flatMapCompletable { Completable.complete() }
        }
        // Stored as Failure, so observers also see the missing value and not only this caller.
        val error = IllegalArgumentException("No root value")
        subject.onNext(Failure(error))
        return Completable.error(error)
    }

    /**
     * The command is built by the caller in advance, so it is sent even when nothing is cached.
     * The cache is checked only when the answer arrives.
     */
    private fun <T : Any> smartWriteVal(
        command: Command<*>,
        subject: BehaviorSubject<Outcome<T>>,
        scheduleFlush: Boolean = true,
        update: (T) -> T
    ): Completable {
        return command.execute()
            .doOnSubscribe { commandProcessor.submit(command) }
            .doOnSuccess {
                // Unlike the factory overload, this one accepts only Success. A FailureWithValue
                // left by an earlier refused write makes a successful write report "No root
                // value".
                val current = (subject.value as? Success<T>)?.value
                if (current != null) {
                    if (scheduleFlush) {
                        planFlush()
                    }
                    subject.onNext(Success(update(current)))
                } else {
                    // The device has accepted the write, but the subject becomes Failure because
                    // there was no value to apply update to.
                    subject.onNext(Failure(IllegalArgumentException("No root value: " + command.name)))
                }
            }
            .doOnError { error ->
                val outcome = subject.value
                if (outcome is Success) {
                    subject.onNext(FailureWithValue(error, outcome.value))
                }
            }
            .flatMapCompletable { Completable.complete() }
    }

    /**
     * For commands with no cached value to keep, such as identify, password and reboot. Errors
     * reach the caller only.
     */
    private fun smartWriteVal(command: Command<*>, scheduleFlush: Boolean = true): Completable {
        return command.execute()
            .doOnSubscribe { commandProcessor.submit(command) }
            .doOnSuccess {
                if (scheduleFlush) {
                    planFlush()
                }
            }
            .flatMapCompletable { Completable.complete() }
    }

    // Work mode 100 is entered through mode 1 and written together with the alarm beacons.
    private fun applyWorkMode(current: WorkMode, target: WorkMode, devAddress: String): Completable {
        // Entering 100 from another mode: WorkMode(1, sub) is sent to the device, the cache is set
        // to the target (for example WorkMode(100, 0)), and then the alarm beacons are written.
        if (target.mode == 100 && current.mode != 100) {
            val transitional = WorkMode(1, target.subMode)
            return smartWriteVal(WorkModeCommand(transitional), workModeSubject) { target }
                .andThen(writeAlarmBeacons(target, true, devAddress))
        }
        // Going from 100 back to mode 1 rewrites the beacons as address beacons; the device is
        // already in mode 1, so the work mode is written only when its sub mode differs.
        if (current.mode == 100 && target.mode == 1) {
            if (current.subMode != target.subMode) {
                return writeAlarmBeacons(target, false, devAddress)
                    .andThen(smartWriteVal(WorkModeCommand(target), workModeSubject) { target })
            }
            // The cache is set here without any device write, before the beacon rewrite has
            // started or succeeded.
            workModeSubject.onNext(Success(WorkMode(1, target.subMode)))
            return writeAlarmBeacons(target, false, devAddress)
        }
        // Both modes are 100: the alarm beacons are rewritten first, then WorkMode(1, sub) is
        // sent, while the cache records the target with mode 100.
        if (target.mode == 100 && target.mode == current.mode) {
            val transitional = WorkMode(1, target.subMode)
            val command = WorkModeCommand(transitional)
            return writeAlarmBeacons(target, true, devAddress)
                .andThen(smartWriteVal(command, workModeSubject) { target })
        }
        // Every other change, such as mode 1 to mode 2, is a single work mode write with the
        // target cached as given.
        return smartWriteVal(WorkModeCommand(target), workModeSubject) { target }
    }

    /**
     * Group 1 bits are kept in the base settings and written as the raw flags word through
     * FlagsCommand. The new flags are computed from the cached settings before the command is
     * sent.
     */
    private fun setFlag(group: Int, bit: Int, enabled: Boolean): Completable {
        if (group == 1) {
            return smartWriteVal(
                { settings: BaseSettings -> FlagsCommand(settings.withFlag(bit, enabled).flags.raw) },
                baseSettingsSubject
            ) { it.withFlag(bit, enabled) }
        }
        // Any group other than 1 is written into the flag settings through withBit with the first
        // argument 2, so groups 2 and 3 would write to the same place.
        return smartWriteVal(
            { flags: FlagSettings -> FlagSettingsCommand(flags.withBit(2, bit, enabled)) },
            flagSettingsSubject
        ) { it.withBit(2, bit, enabled) }
    }

    /**
     * Expects at least two beacon entries, because it indexes 0 and 1. An alarm protocol counts
     * only when its mode is not 1.
     */
    private fun isAlarmMode(mode: Int, beacons: Array<BeaconData>): Boolean {
        val first = beacons[0].protocol
        val second = beacons[1].protocol
        // protocol type 6 is an AlarmProtocol
        val firstAlarm = if (first.type == 6) {
            (first as AlarmProtocol).mode != 1
        } else {
            false
        }
        val secondAlarm = if (second.type == 6) {
            (second as AlarmProtocol).mode != 1
        } else {
            false
        }
        logDebug("FM INFO: $firstAlarm | $secondAlarm | $mode")
        // Example: device mode 1, with slot 1 an address beacon and slot 2 an AlarmProtocol whose
        // mode is 0, gives true. The same beacons with device mode 2 give false.
        return mode == 1 && (firstAlarm || secondAlarm)
    }

    /**
     * Runs from the handler when the 60 second delay ends. It sends the save only if writes are
     * still waiting, and any error is dropped by subscribeSilently.
     */
    private fun flushIfPending(controller: DeviceController) {
        if (!controller.flushPending) {
            return
        }
        controller.flush().subscribeSilently()
    }

    /**
     * Emits only after both sources have produced a value, and again whenever either changes. The
     * level is looked up by the cached power level. Any non-Success input gives a single generic
     * Failure.
     */
    private fun combineSignalLevel(): Observable<Outcome<Int>> {
        return Observable.combineLatest(
            observeBaseSettings(),
            observeSignalLevels(),
            BiFunction<Outcome<BaseSettings>, Outcome<SignalLevels>, Outcome<Int>> { o1, o2 ->
                if (o1 is Success && o2 is Success) {
                    val settings = o1.value
                    val level = o2.value.levelAt(settings.powerLevel)
                    Success(level.toInt())
                } else {
                    Failure(IllegalArgumentException("Failed to read base settings or signal levels"))
                }
            }
        )
    }

    /**
     * The Single form of combineSignalLevel. It uses cached base settings and signal levels when
     * present and reads only what is missing.
     */
    private fun readSignalLevel(): Single<Int> {
        return cachedOrLoad(baseSettingsSubject, readBaseSettings()).flatMap { baseSettings ->
            cachedOrLoad(signalLevelsSubject, readSignalLevels()).map {
                it.levelAt(baseSettings.powerLevel).toInt()
            }
        }
    }

    private fun cachedDeviceInfo(): Single<DeviceInfo> {
        return cachedOrLoad(deviceInfoSubject, readDeviceInfo())
    }

    // Starts loading unless the subject already holds a value.
    private fun <T : Any> observe(subject: BehaviorSubject<Outcome<T>>, loader: Single<T>): Observable<Outcome<T>> {
        // Any outcome other than Success, including Failure and FailureWithValue, starts a new
        // load on every observe call, so a new subscriber also retries a failed read.
        if (subject.value !is Success<*>) {
            disposables.add(loader.subscribeDisposable())
        }
        // The subject itself is returned, so a subscriber at once gets the latest cached outcome
        // and then every later update.
        return subject
    }

    // Returns the cached value if the subject holds one, otherwise the loader.
    private fun <T : Any> cachedOrLoad(subject: BehaviorSubject<Outcome<T>>, loader: Single<T>): Single<T> {
        val outcome = subject.value
        if (outcome is Success) {
            return Single.just(outcome.value)
        }
        // The loader has not been subscribed yet, so nothing is sent until the caller subscribes
        // to the returned Single.
        return loader
    }

    private fun observeSignalLevels(): Observable<Outcome<SignalLevels>> {
        return observe(signalLevelsSubject, readSignalLevels())
    }

    /**
     * Debounces saving. Every successful write pushes the save back to 60 seconds after the latest
     * write. For example, writes at 0 s and 50 s lead to one save at about 110 s.
     */
    private fun planFlush() {
        logDebug(String.format(Locale.US, "Configuration flush planned: %d sec", 60L))
        flushPending = true
        handler.removeCallbacks(flushRunnable)
        handler.postDelayed(flushRunnable, 60000L)
    }

    /**
     * Both beacon commands are submitted together on subscribe, slot 1 first. zip fails if either
     * command fails, and then the cached array is replaced by a Failure.
     */
    private fun readBeaconData(): Single<Array<BeaconData>> {
        val first = BeaconCommand(1)
        val second = BeaconCommand(2)
        return Single.zip(
            first.execute(),
            second.execute(),
            BiFunction<BeaconData, BeaconData, Array<BeaconData>> { s1, s2 -> arrayOf(s1, s2) }
        )
            .doOnSubscribe {
                commandProcessor.submit(first)
                commandProcessor.submit(second)
            }
            .doOnSuccess { beaconDataSubject.onNext(Success(it)) }
            .doOnError { beaconDataSubject.onNext(Failure(it)) }
    }

    /**
     * Same pattern as readBeaconData, for relay entries 1 and 2.
     */
    private fun readRelayData(): Single<Array<AdmConfigDto>> {
        val first = RelayCommand(1)
        val second = RelayCommand(2)
        return Single.zip(
            first.execute(),
            second.execute(),
            BiFunction<AdmConfigDto, AdmConfigDto, Array<AdmConfigDto>> { r1, r2 -> arrayOf(r1, r2) }
        )
            .doOnSubscribe {
                commandProcessor.submit(first)
                commandProcessor.submit(second)
            }
            .doOnSuccess { relayDataSubject.onNext(Success(it)) }
            .doOnError { relayDataSubject.onNext(Failure(it)) }
    }

    private fun readSensorSettings(): Single<SensorSettings> {
        return readValue(SensorSettingsCommand(), sensorSettingsSubject)
    }

    /**
     * Base settings writers like this one send the command whatever is cached, but they update the
     * cache only if the base settings are held as a Success when the answer arrives.
     */
    override fun setScanPeriod(value: Int): Completable {
        return smartWriteVal(ScanPeriodCommand(value), baseSettingsSubject) { it.copy(scanPeriod = value) }
    }

    /**
     * The first observer starts the priorities read, and later observers share the cached result.
     */
    override fun observePriorities(): Observable<Outcome<String>> {
        return observe(prioritiesSubject, readPriorities())
    }

    override fun setDataPeriod(value: Int): Completable {
        return smartWriteVal(DataPeriodCommand(value), baseSettingsSubject) { it.copy(dataPeriod = value) }
    }

    /**
     * Bit 1 of the group 1 flags held in the base settings.
     */
    override fun setAlarmButtonEnabled(enabled: Boolean): Completable {
        return setFlag(1, 1, enabled)
    }

    override fun setLedEnabled(enabled: Boolean): Completable {
        return smartWriteVal(LedCommand(enabled), baseSettingsSubject) { it.copy(ledEnabled = enabled) }
    }

    /**
     * The flags command is built from the cached base settings, so those must be loaded first.
     */
    override fun setConfigurationModeEnabled(enabled: Boolean): Completable {
        val write = smartWriteVal(
            { settings: BaseSettings -> FlagsCommand(settings.withFlag(3, enabled).flags.raw) },
            baseSettingsSubject
        ) { it.withFlag(3, enabled) }
        if (enabled) {
            // When enabling, pending changes are saved first. The flag write then plans a new
            // flush of its own.
            return flush().andThen(write)
        }
        return write
    }

    /**
     * A successful identify still plans a save, because scheduleFlush defaults to true.
     */
    override fun identify(): Completable {
        return smartWriteVal(IdentifyCommand())
    }

    override fun setMagnetSensorEnabled(enabled: Boolean): Completable {
        return setFlag(1, 2, enabled)
    }

    /**
     * planFlush runs at call time, before the command is sent, and the write plans another one
     * when it succeeds.
     */
    override fun setEncryptionKey(encryptionKey: String): Completable {
        val command = EncryptionKeyCommand(encryptionKey)
        planFlush()
        return smartWriteVal(command, encryptionKeySubject) { encryptionKey }
    }

    /**
     * Device info decides the humidity flag passed to SensorSettingsCommand. The command is built
     * from the cached sensor settings with only the report period changed.
     */
    override fun setReportPeriod(period: Int): Completable {
        return cachedDeviceInfo().flatMapCompletable { info ->
            smartWriteVal(
                { settings: SensorSettings ->
                    SensorSettingsCommand(settings.copy(reportPeriod = period), info.hasHumidSensorManage)
                },
                sensorSettingsSubject
            ) { it.copy(reportPeriod = period) }
        }
    }

    /**
     * The pair is read as (min, max). For example, Pair(-10, 40) writes temperatureMin -10 and
     * temperatureMax 40.
     */
    override fun setTemperatureThresholds(tempThresholds: Pair<Int, Int>): Completable {
        return cachedDeviceInfo().flatMapCompletable { info ->
            smartWriteVal(
                { settings: SensorSettings ->
                    SensorSettingsCommand(
                        settings.copy(temperatureMax = tempThresholds.second, temperatureMin = tempThresholds.first),
                        info.hasHumidSensorManage
                    )
                },
                sensorSettingsSubject
            ) { it.copy(temperatureMax = tempThresholds.second, temperatureMin = tempThresholds.first) }
        }
    }

    /**
     * Loads both beacon slots the first time, or again after a failed read.
     */
    override fun observeBeaconData(): Observable<Outcome<Array<BeaconData>>> {
        return observe(beaconDataSubject, readBeaconData())
    }

    override fun setRelayData(relayData: AdmConfigDto): Completable {
        return smartWriteVal(RelayCommand(relayData), relayDataSubject) {
            val position = relayData.type - 1
            // A cache with fewer than two entries is replaced by the written entry alone.
            // Otherwise only the slot given by type minus 1 is replaced. For example, type 2
            // replaces it[1] and keeps it[0].
            if (it.size < 2) {
                arrayOf(relayData)
            } else {
                arrayOf(if (position == 0) relayData else it[0], if (position != 1) it[1] else relayData)
            }
        }
    }

    /**
     * No save is planned, because scheduleFlush is false. After the device confirms the reboot,
     * every cached value is dropped through reset.
     */
    override fun reboot(): Completable {
        return smartWriteVal(RebootCommand(), false).doOnComplete { reset() }
    }

    /**
     * PowerCommand carries both mode and level, so the level comes from the cached base settings
     * to keep it unchanged.
     */
    override fun setPowerMode(value: Int): Completable {
        return smartWriteVal(
            { settings: BaseSettings -> PowerCommand(value, settings.powerLevel) },
            baseSettingsSubject
        ) { it.copy(powerMode = value, powerLevel = it.powerLevel) }
    }

    override fun setSilentPeriod(value: Int): Completable {
        return smartWriteVal(SilentPeriodCommand(value), baseSettingsSubject) { it.copy(silentPeriod = value) }
    }

    override fun setSleepTimeout(value: Int): Completable {
        return smartWriteVal(SleepTimeoutCommand(value), baseSettingsSubject) { it.copy(sleepTimeout = value) }
    }

    /**
     * Device info decides whether IntervalCommand gets the extended flag for ADM32 to ADM37
     * devices with new firmware.
     */
    override fun setInterval(interval: Int): Completable {
        return cachedDeviceInfo().flatMapCompletable { info ->
            val extended = info.isAdm32To37WithNewFirmware
            smartWriteVal(IntervalCommand(interval, extended), baseSettingsSubject) {
                it.copy(interval = interval)
            }
        }
    }

    override fun setActivityTimeout(value: Int): Completable {
        return smartWriteVal(ActivityTimeoutCommand(value), baseSettingsSubject) { it.copy(activityTimeout = value) }
    }

    /**
     * The counterpart of setPowerMode: the cached power mode is resent with the new level.
     */
    override fun setPowerLevel(value: Int): Completable {
        return smartWriteVal(
            { settings: BaseSettings -> PowerCommand(settings.powerMode, value) },
            baseSettingsSubject
        ) { it.copy(powerMode = it.powerMode, powerLevel = value) }
    }

    override fun setProtocol(protocol: ProtocolType): Completable {
        return smartWriteVal(ProtocolCommand(protocol), baseSettingsSubject) { it.copy(protocol = protocol) }
    }

    /**
     * Fire-and-forget read. Results arrive through tableSubject, and reset cancels a read still in
     * progress.
     */
    override fun loadTable() {
        disposables.add(readTable().subscribeDisposable())
    }

    /**
     * Like setTemperatureThresholds, the first element is the minimum and the second is the
     * maximum.
     */
    override fun setHumidityThresholds(humidityThresholds: Pair<Int, Int>): Completable {
        return cachedDeviceInfo().flatMapCompletable { info ->
            smartWriteVal(
                { settings: SensorSettings ->
                    SensorSettingsCommand(
                        settings.copy(humidityMax = humidityThresholds.second, humidityMin = humidityThresholds.first),
                        info.hasHumidSensorManage
                    )
                },
                sensorSettingsSubject
            ) { it.copy(humidityMax = humidityThresholds.second, humidityMin = humidityThresholds.first) }
        }
    }

    override fun setMovementThreshold(value: Int): Completable {
        return smartWriteVal(MovementThresholdCommand(value), baseSettingsSubject) {
            it.copy(movementThreshold = value)
        }
    }

    /**
     * Writes group 1 bit 0, the same bit setAdvertisingEnabled writes.
     */
    override fun setBeaconingEnabled(enabled: Boolean): Completable {
        return setFlag(1, 0, enabled)
    }

    override fun setTemperatureSensorEnabled(enabled: Boolean): Completable {
        return setFlag(1, 4, enabled)
    }

    override fun setHumiditySensorEnabled(enabled: Boolean): Completable {
        return setFlag(1, 5, enabled)
    }

    override fun setScanWindow(value: Int): Completable {
        return smartWriteVal(ScanWindowCommand(value), baseSettingsSubject) { it.copy(scanWindow = value) }
    }

    override fun observeBaseSettings(): Observable<Outcome<BaseSettings>> {
        return observe(baseSettingsSubject, readBaseSettings())
    }

    override fun observeFlagSettings(): Observable<Outcome<FlagSettings>> {
        return observe(flagSettingsSubject, readFlagSettings())
    }

    /**
     * Served from the cache after the first successful read.
     */
    override fun getDeviceInfo(): Single<DeviceInfo> {
        return cachedDeviceInfo()
    }

    /**
     * Goes through the plain write, so a successful password also plans a save.
     */
    override fun authorize(password: String): Completable {
        return smartWriteVal(PasswordCommand(password))
    }

    override fun observeRelayData(): Observable<Outcome<Array<AdmConfigDto>>> {
        return observe(relayDataSubject, readRelayData())
    }

    override fun setHallSensorEnabled(enabled: Boolean): Completable {
        return setFlag(1, 6, enabled)
    }

    /**
     * The cached work mode, or a fresh read, is compared with the target. An equal target
     * completes without sending anything, and any other target goes through applyWorkMode.
     */
    override fun setWorkMode(newWorkMode: WorkMode, devAddress: String): Completable {
        return cachedOrLoad(workModeSubject, readWorkMode()).flatMapCompletable {
            if (newWorkMode == it) {
                Completable.complete()
            } else {
                applyWorkMode(it, newWorkMode, devAddress)
            }
        }
    }

    /**
     * Completes at once when nothing waits or a save is already running. In the second case the
     * caller does not wait for that save to finish.
     */
    override fun flush(): Completable {
        if (!flushPending) {
            return Completable.complete()
        }
        if (!flushInProgress.compareAndSet(false, true)) {
            return Completable.complete()
        }
        // The delayed save is cancelled, since this call sends it now.
        handler.removeCallbacks(flushRunnable)
        val command = SaveConfigCommand()
        return command.execute()
            .doOnSubscribe { commandProcessor.submit(command) }
            .doOnError { flushInProgress.set(false) }
            .flatMapCompletable {
                // The flags are cleared only after the device confirms the save. On error
                // flushPending stays true, so the next flush retries.
                flushPending = false
                flushInProgress.set(false)
                Completable.complete()
            }
    }

    override fun observeWorkMode(): Observable<Outcome<WorkMode>> {
        return observe(workModeSubject, readWorkMode())
    }

    override fun setRelayEnabled(enabled: Boolean): Completable {
        return setFlag(2, 2, enabled)
    }

    /**
     * Clears both flush flags and cancels the delayed save. Then it swaps in fresh subjects,
     * disposes running loads and starts a new CompositeDisposable so later loads can still be
     * tracked.
     */
    override fun reset() {
        flushPending = false
        flushInProgress.set(false)
        deviceInfoSubject = BehaviorSubject.create()
        flagSettingsSubject = BehaviorSubject.create()
        baseSettingsSubject = BehaviorSubject.create()
        sensorSettingsSubject = BehaviorSubject.create()
        encryptionKeySubject = BehaviorSubject.create()
        prioritiesSubject = BehaviorSubject.create()
        tableSubject = BehaviorSubject.create()
        workModeSubject = BehaviorSubject.create()
        beaconDataSubject = BehaviorSubject.create()
        relayDataSubject = BehaviorSubject.create()
        signalLevelsSubject = BehaviorSubject.create()
        relaySettingsSubject = BehaviorSubject.create()
        handler.removeCallbacks(flushRunnable)
        disposables.dispose()
        disposables = CompositeDisposable()
    }

    override fun setMovementDetectionEnabled(enabled: Boolean): Completable {
        return smartWriteVal(MovementDetectionCommand(enabled), baseSettingsSubject) {
            it.copy(movementDetection = enabled)
        }
    }

    override fun observeSensorSettings(): Observable<Outcome<SensorSettings>> {
        return observe(sensorSettingsSubject, readSensorSettings())
    }

    override fun setBroadcastCount(value: Int): Completable {
        return smartWriteVal(BroadcastCountCommand(value), baseSettingsSubject) { it.copy(broadcastCount = value) }
    }

    override fun setAdvertisingEnabled(enabled: Boolean): Completable {
        return setFlag(1, 0, enabled)
    }

    /**
     * Uses the same lazily created processor as readTable. The table cache is not updated here,
     * and no save is planned by this class.
     */
    override fun writeTable(table: DeviceTable): Completable {
        if (tableProcessor == null) {
            tableProcessor = TableProcessorImpl(commandProcessor)
        }
        return tableProcessor!!.writeTable(table)
    }

    /**
     * The slot is beaconData.index minus 1. A cache with fewer than two entries becomes just this
     * entry. An index outside 1 and 2, such as 3, leaves both cached entries in place.
     */
    override fun setBeaconData(beaconData: BeaconData): Completable {
        return smartWriteVal(BeaconCommand(beaconData), beaconDataSubject) {
            val position = beaconData.index - 1
            if (it.size < 2) {
                arrayOf(beaconData)
            } else {
                arrayOf(if (position == 0) beaconData else it[0], if (position != 1) it[1] else beaconData)
            }
        }
    }

    /**
     * The device receives the enum's ordinal, while the cache stores the enum itself.
     */
    override fun setBaudRate(baudRate: BaudRate): Completable {
        return smartWriteVal(BaudRateCommand(baudRate.ordinal), baseSettingsSubject) { it.copy(baudRate = baudRate) }
    }

    override fun setMeasurePeriod(period: Int): Completable {
        return cachedDeviceInfo().flatMapCompletable { info ->
            smartWriteVal(
                { settings: SensorSettings ->
                    SensorSettingsCommand(settings.copy(measurePeriod = period), info.hasHumidSensorManage)
                },
                sensorSettingsSubject
            ) { it.copy(measurePeriod = period) }
        }
    }

    /**
     * The two-int IntervalCommand, which also sets the alarm interval, with no device info lookup.
     */
    override fun setIntervals(interval: Int, alarmInterval: Int): Completable {
        return smartWriteVal(IntervalCommand(interval, alarmInterval), baseSettingsSubject) {
            it.copy(interval = interval, alarmInterval = alarmInterval)
        }
    }

    /**
     * Only ADM34 devices receive the command. For other models it completes without sending
     * anything.
     */
    override fun setScanModeEnabled(enabled: Boolean): Completable {
        return cachedDeviceInfo().flatMapCompletable {
            if (it.isAdm34) {
                smartWriteVal(ScanModeCommand(enabled))
            } else {
                Completable.complete()
            }
        }
    }

    /**
     * Observing this starts loads of the base settings and signal levels when they are not cached.
     */
    override fun observeSignalLevel(): Observable<Outcome<Int>> {
        return combineSignalLevel()
    }

    override fun observeEncryptionKey(): Observable<Outcome<String>> {
        return observe(encryptionKeySubject, readEncryptionKey())
    }

    override fun setVibrationEnabled(enabled: Boolean): Completable {
        return setFlag(2, 1, enabled)
    }

    /**
     * Cached base settings when present, otherwise a fresh read.
     */
    override fun getBaseSettings(): Single<BaseSettings> {
        return cachedOrLoad(baseSettingsSubject, readBaseSettings())
    }

    /**
     * Starts readTable when no table is cached, which may first read the base settings.
     */
    override fun observeTable(): Observable<Outcome<DeviceTable>> {
        return observe(tableSubject, readTable())
    }

    /**
     * Pending changes are always saved before the group 2 bit 0 write is sent.
     */
    override fun setSleepModeEnabled(enabled: Boolean): Completable {
        val write = setFlag(2, 0, enabled)
        return flush().andThen(write)
    }

    override fun setPriorities(priorities: String): Completable {
        return smartWriteVal(PrioritiesCommand(priorities), prioritiesSubject) { priorities }
    }

    /**
     * Uses the ADM35 flag from device info, like readBaseSettings. The result replaces the relay
     * settings cache.
     */
    private fun readRelaySettings(): Single<RelaySettings> {
        return cachedDeviceInfo().flatMap { readValue(RsAnswerParser(it.deviceType == AdmModel.ADM35), relaySettingsSubject) }
    }

    // After the write the relay settings are read back, so observers get what the device holds.
    private fun writeRelaySetting(write: Completable): Completable {
        return write.andThen(readRelaySettings().ignoreElement())
    }

    /**
     * Starts the relay settings read when nothing good is cached.
     */
    override fun getRelaySettings(): Observable<Outcome<RelaySettings>> {
        return observe(relaySettingsSubject, readRelaySettings())
    }

    /**
     * Each relay setter sends one command that plans a save, then rereads all relay settings. The
     * reread runs only if the write succeeds.
     */
    override fun setRelayType(type: Int): Completable = writeRelaySetting(smartWriteVal(RelayTypeCommand(type)))

    override fun setInverseMask(inverseMask: Int): Completable = writeRelaySetting(smartWriteVal(InverseMaskCommand(inverseMask)))

    override fun setBaseState(state: Boolean): Completable = writeRelaySetting(smartWriteVal(BaseStateCommand(state)))

    override fun setAlarmState(state: Boolean): Completable = writeRelaySetting(smartWriteVal(AlarmStateCommand(state)))

    // Relay feedback and enhanced protection are device function bits 4 and 5.
    override fun setFeedbackState(enabled: Boolean): Completable = writeRelaySetting(setFlag(1, 4, enabled))

    /**
     * Bit 5 of the group 1 flags, so the base settings must be cached for the write to be built.
     */
    override fun setEnhancedProtection(enabled: Boolean): Completable = writeRelaySetting(setFlag(1, 5, enabled))

    override fun setAlarmAction(action: Int): Completable = writeRelaySetting(smartWriteVal(AlarmActionCommand(action)))

    override fun setVoltageThreshold(volts: Int): Completable = writeRelaySetting(smartWriteVal(VoltageThresholdCommand(volts)))

    override fun setAlarmTimeout(timeout: Int): Completable = writeRelaySetting(smartWriteVal(AlarmTimeoutCommand(timeout)))

    override fun setAdvertisingDuration(duration: Int): Completable =
        writeRelaySetting(smartWriteVal(AdvertisingDurationCommand(duration)))

    /**
     * The cached base settings store the value as temperatureBias.
     */
    override fun setTempCalibration(value: Int): Completable {
        return smartWriteVal(TemperatureBiasCommand(value), baseSettingsSubject) { it.copy(temperatureBias = value) }
    }

    override fun setLightSensorEnabled(enabled: Boolean): Completable {
        return setFlag(1, 7, enabled)
    }

    override fun setArchiveEnabled(enabled: Boolean): Completable {
        return setFlag(1, 8, enabled)
    }

    /**
     * Writes the same group 2 bit 0 as setSleepModeEnabled, but without the save before it.
     */
    override fun setThBleEnabled(enabled: Boolean): Completable {
        return setFlag(2, 0, enabled)
    }

    override fun setLightFormat(enabled: Boolean): Completable {
        return setFlag(2, 1, enabled)
    }

    override fun setInvertedHallEnabled(enabled: Boolean): Completable {
        return setFlag(2, 2, enabled)
    }

    /**
     * Bits 9 and 10 of group 1 are built, like the other group 1 flags, from the cached base
     * settings.
     */
    override fun setSoundEnabled(enabled: Boolean): Completable {
        return setFlag(1, 9, enabled)
    }

    override fun setBatteryLowSoundEnabled(enabled: Boolean): Completable {
        return setFlag(1, 10, enabled)
    }
}
