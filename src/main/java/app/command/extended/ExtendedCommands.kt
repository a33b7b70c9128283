/*
 * Commands for the activity timeout, the two groups of flag bits and the sensor settings. A write
 * returns the value it sent once the bare-name ack arrives; a read parses the comma-separated
 * numbers.
 */
package app.command.extended

import app.command.AckCommand
import app.command.Command
import app.command.general.FlagSettings

data class SensorSettings(
    val reportPeriod: Int,
    val measurePeriod: Int,
    val temperatureMin: Int,
    val temperatureMax: Int,
    val humidityMin: Int,
    val humidityMax: Int
)

/**
 * Sends the timeout with the value appended, so 30 gives "at30", and expects "at" back.
 */
class ActivityTimeoutCommand(value: Int) : AckCommand("at", value.toString())

/** "fs" reads "fs <group1>,<group2>"; "fs<group1>,<group2>" writes. */
class FlagSettingsCommand(private val written: FlagSettings? = null) :
    Command<FlagSettings>("fs", written?.groups?.joinToString(",") ?: "") {
    /**
     * With no settings the argument text is empty and the command reads; otherwise groups [3, 5]
     * are sent as "fs3,5".
     */
    override fun parse(answer: String): FlagSettings {
        if (written != null) {
            acknowledge(answer)
            return written
        }
        return FlagSettings(numbers(answer))
    }
}

/**
 * "ss" reads "ss <report>,<measure>,<tMin>,<tMax>,<hMin>,<hMax>"; a write sends the same fields,
 * without the humidity limits on devices lacking the sensor extension.
 */
class SensorSettingsCommand private constructor(private val written: SensorSettings?, args: String) :
    Command<SensorSettings>("ss", args) {
    constructor() : this(null, "")
    constructor(settings: SensorSettings, extension: Boolean) : this(
        settings,
        with(settings) {
            if (extension) "$reportPeriod,$measurePeriod,$temperatureMin,$temperatureMax,$humidityMin,$humidityMax"
            else "$reportPeriod,$measurePeriod,$temperatureMin,$temperatureMax"
        }
    )

    override fun parse(answer: String): SensorSettings {
        if (written != null) {
            acknowledge(answer)
            return written
        }
        val v = numbers(answer)
        // Missing humidity limits read as 0, so a four-field answer from a device without the
        // extension still parses; fewer than four numbers throws.
        return SensorSettings(v[0], v[1], v[2], v[3], v.getOrElse(4) { 0 }, v.getOrElse(5) { 0 })
    }
}
