/*
 * Reads the device's base settings through "rs" and models its function bits. parse turns the
 * key=value answer into BaseSettings by key number. DeviceFlags.with and withFlag produce changed
 * copies instead of changing the original.
 */
package app.command.info

import app.command.Command
import app.device.BaudRate
import app.device.ProtocolType

/** Device function bits (rs key 12). */
data class DeviceFlags(val raw: Int) {
    fun isSet(bit: Int): Boolean = raw and (1 shl bit) != 0

    /**
     * Sets or clears one bit: raw 5 with bit 1 enabled gives 7, and raw 5 with bit 0 disabled
     * gives 4.
     */
    fun with(bit: Int, enabled: Boolean): DeviceFlags =
        DeviceFlags(if (enabled) raw or (1 shl bit) else raw and (1 shl bit).inv())
}

/** The settings the device reports in its "rs" answer. */
data class BaseSettings(
    val flags: DeviceFlags,
    val interval: Int,
    val alarmInterval: Int,
    val scanPeriod: Int,
    val scanWindow: Int,
    val dataPeriod: Int,
    val sleepTimeout: Int,
    val activityTimeout: Int,
    val movementThreshold: Int,
    val broadcastCount: Int,
    val ledEnabled: Boolean,
    val movementDetection: Boolean,
    val powerMode: Int,
    val powerLevel: Int,
    val temperatureBias: Int,
    val protocol: ProtocolType,
    val baudRate: BaudRate,
    val silentPeriod: Int = 0
) {
    fun withFlag(bit: Int, enabled: Boolean): BaseSettings = copy(flags = flags.with(bit, enabled))
}

/**
 * "rs" answers "rs k=v,...": 1 interval, 2 alarm interval, 3 scan period, 4 scan window, 5 data
 * period, 6 sleep timeout, 7 activity timeout, 8 movement threshold, 9 broadcast count, 10 silent
 * period, 12 flags,
 * 21 temperature bias, 22 power mode, 23 power level, 24 LED, 26 protocol, 27 baud rate index,
 * 30 movement detection. Signed devices send the bias as 16-bit two's complement.
 */
class BaseSettingsCommand(private val signed: Boolean) : Command<BaseSettings>("rs") {
    override fun parse(answer: String): BaseSettings {
        val v = values(answer)
        // Any key the answer omits reads as 0.
        fun get(key: Int) = v[key] ?: 0
        var bias = get(21)
        // Converts the unsigned 16-bit value to a signed one: 65535 becomes -1, while 32767 and
        // below stay as sent.
        if (signed && bias > 32767) {
            bias -= 65536
        }
        // Protocol key 1 means MODBUS and any other value OMNICOMM; key 27 indexes
        // BaudRate.values(), so an index outside the enum throws ArrayIndexOutOfBoundsException.
        return BaseSettings(
            DeviceFlags(get(12)), get(1), get(2), get(3), get(4), get(5), get(6), get(7), get(8), get(9),
            get(24) != 0, get(30) != 0, get(22), get(23), bias,
            if (get(26) == 1) ProtocolType.MODBUS else ProtocolType.OMNICOMM,
            BaudRate.values()[get(27)],
            get(10)
        )
    }
}
