/*
 * Scans for nearby devices and turns the results into table entries for the device set with
 * setDevice. startScan and resumeScan submit a scan command; when it succeeds, a 30-second timer
 * starts, and each observer gets onTimeout when it ends. Buffers arriving from asyncProcessor are
 * read as 8-byte records, filtered, and posted to observers on the main thread as onRecord.
 * createCommands then turns the chosen descriptors into TableEntry rows and gives each row an id
 * that is not yet taken.
 */
package app.table

import androidx.collection.ArraySet
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import app.command.OmCommand
import app.device.DeviceType
import app.device.ProtocolType
import app.device.SensorType
import app.transport.ObservableSource
import app.transport.CommandProcessor
import app.util2.ByteCodec
import io.reactivex.rxjava3.core.Completable
import java.nio.ByteBuffer
import java.nio.ByteOrder

open class DevicePoller(
    private val commandProcessor: CommandProcessor,
    private val asyncProcessor: ObservableSource
) {

    /**
     * Runs on the main looper, so onRecord callbacks reach observers on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val observers = ArraySet<Listener>()
    private val seenAddresses = mutableListOf<String>()
    /**
     * Holds ids already handed out by allocateId; only reset clears it, so ids stay reserved
     * across calls to createCommands.
     */
    private val usedIds = mutableListOf<Int>()
    private var retryCount = 0
    private var signalThreshold = 120
    private var deviceTypes: List<DeviceType>? = null
    private var device: DeviceTable? = null

    // Poll timer
    private val timer = object : CountDownTimer(30000, 15000) {
        override fun onTick(millisUntilFinished: Long) {}
        override fun onFinish() {
            for (observer in observers) {
                observer.onTimeout()
            }
        }
    }

    init {
        // Buffers that arrive while no device is set are dropped without being read.
        asyncProcessor.addObserver { _, buf ->
            device?.let {
                buf.order(ByteOrder.LITTLE_ENDIAN)
                processBuffer(buf)
            }
        }
    }

    protected fun getCommandProcessor(): CommandProcessor = commandProcessor

    fun addObserver(observer: Listener) { observers.add(observer) }

    @Synchronized
    fun reset() {
        device = null
        retryCount = 0
        usedIds.clear()
        seenAddresses.clear()
        // Observers are cleared too, so callers must register them again after a reset.
        observers.clear()
    }

    fun createCommands(incRows: List<TableDescriptor>): List<TableEntry> {
        val list = mutableListOf<TableEntry>()
        // Clearing here lets addresses seen in the last scan be reported again in the next one.
        seenAddresses.clear()
        // Throws if setDevice has not been given a table; any protocol other than these two yields
        // an empty list.
        when (device!!.protocol) {
            ProtocolType.MODBUS -> buildModbusCommands(incRows, list)
            ProtocolType.OMNICOMM -> buildOmnicommCommands(incRows, list)
            else -> {}
        }
        return list
    }

    fun setDevice(d: DeviceTable?) { device = d }
    fun setDeviceTypes(devTypes: List<DeviceType>) { deviceTypes = devTypes }
    fun setSignalThreshold(v: Int) { signalThreshold = v }

    fun startScan(clear: Boolean): Completable {
        if (clear) seenAddresses.clear()
        val cmd = OmCommand(true)
        val c1 = cmd.observable
        val c2 = c1.doOnSubscribe { commandProcessor.submit(cmd) }
        val c3 = c2.doOnSuccess { retryCount = 0; timer.start() }
        return c3.flatMapCompletable { Completable.complete() }
    }

    fun resumeScan(): Completable {
        val cmd = OmCommand(false)
        val c1 = cmd.observable
        val c2 = c1.doOnSubscribe { commandProcessor.submit(cmd) }
        val c3 = c2.doOnSuccess { retryCount = 0; timer.start() }
        return c3.flatMapCompletable { Completable.complete() }
    }

    @Synchronized
    private fun processBuffer(buf: ByteBuffer) {
        if (device == null) return
        // Each 8-byte record: 6-byte MAC (reversed), device type code, RSSI
        while (buf.hasRemaining() && buf.remaining() % 8 == 0) {
            val macBytes = ByteArray(6)
            buf.get(macBytes)
            val reversed = ByteCodec.reverseMacArray(macBytes)
            val typeCode = buf.get()
            val type = DeviceType.fromCode(typeCode)
            val rssi = buf.get()
            // A record of an unlisted type is skipped.
            if (type !in deviceTypes!!) continue

            // The negated RSSI must not exceed the threshold; for example, a byte of -70 gives 70,
            // which passes a threshold of 120.
            if ((-rssi).toByte() > signalThreshold) continue

            // Six bytes formatted with ':' take 17 characters, as in XX:XX:XX:XX:XX:XX.
            val macHex = ByteCodec.bytesToHex(reversed, ':').subSequence(0, 17) as String
            if (isDuplicate(macHex)) continue

            val item = TableDescriptor(type, macHex, DeviceType.getFullSensors(type) as List<SensorType>)
            if (device!!.protocol == ProtocolType.OMNICOMM) assignChannels(item)
            handler.post {
                for (observer in observers) {
                    observer.onRecord(item)
                }
            }
        }
    }

    /**
     * Returns true for MACs already in the device table or seen in this scan; a new MAC is
     * recorded here as a side effect.
     */
    private fun isDuplicate(mac: String): Boolean {
        for (dev in device!!.getMacAddresses()) {
            if (dev == mac) return true
        }
        for (addr in seenAddresses) {
            if (addr == mac) return true
        }
        seenAddresses.add(mac)
        return false
    }

    /**
     * Returns the lowest id from 0 to 254 that is free both in the device table and in usedIds.
     * For example, with 0 and 1 in the table and 2 in usedIds, it returns 3. It returns -1 when
     * every id is taken.
     */
    private fun allocateId(): Int {
        for (id in 0..254) {
            if (device!!.indexOfId(id) == -1 && !usedIds.contains(id)) {
                usedIds.add(id)
                return id
            }
        }
        return -1
    }

    private fun buildModbusCommands(items: List<TableDescriptor>, out: MutableList<TableEntry>) {
        for (item in items) {
            if (!item.isActive) continue
            val id = allocateId()
            // Running out of ids ends the whole build, so later items get no entries.
            if (id == -1) return
            out.add(TableEntry(item.name, id, item.deviceType, 300.toShort(), 1))
        }
    }

    private fun buildOmnicommCommands(items: List<TableDescriptor>, out: MutableList<TableEntry>) {
        for (item in items) {
            if (!item.isActive) continue
            val configured = item.rows as List<SensorType?>
            val type = item.deviceType
            val full = DeviceType.getFullSensors(type)
            val extra = mutableListOf<SensorType>()
            val main = mutableListOf<SensorType>()
            // Sensors outside the type's full set go to extra and the rest go to main.
            for (sensor in configured) {
                if (sensor !in full) extra.add(sensor!!) else main.add(sensor!!)
            }
            val max = maxOf(extra.size, main.size)
            if (max == 0) {
                val id = allocateId()
                if (id == -1) return
                out.add(TableEntry(item.name, id, SensorType.NONE, SensorType.NONE, type, 300.toShort(), 0))
                continue
            }

            // Pairs sensors into two-slot entries. With extra [A] and main [X, Y, Z], i=0 gives
            // (A, X) and then i=1 gives (Y, Z) because the main branch advances i an extra step; a
            // missing partner becomes NONE.
            var i = 0
            while (i < max) {
                val id = allocateId()
                if (id == -1) return
                val first: SensorType = if (extra.size > i) extra[i]
                else {
                    val value = main[i]
                    i++
                    value
                }
                val second: SensorType = if (i < main.size) main[i] else SensorType.NONE
                out.add(TableEntry(item.name, id, first, second, type, 300.toShort(), 0))
                i++
            }
        }
    }

    private fun assignChannels(item: TableDescriptor) {
        val channels = mutableListOf<SensorType>()
        val type = item.deviceType
        // Picks two default channels by ordinal: 1 gives angle and RSSI, 0 and 2 give temperature
        // and humidity, and every other type gets fuel and temperature.
        when {
            type.ordinal == 1 -> {
                channels.add(SensorType.ANGLE)
                channels.add(SensorType.RSSI)
            }
            type.ordinal < 3 -> {
                channels.add(SensorType.TEMP)
                channels.add(SensorType.HUMID)
            }
            else -> {
                channels.add(SensorType.FUEL)
                channels.add(SensorType.TEMP)
            }
        }
        item.setRows(channels)
    }

    interface Listener {
        fun onRecord(item: TableDescriptor)
        fun onTimeout()
    }

    companion object

}
