/*
 * Commands for flag groups, the encryption key, function bits, intervals, password, power, reboot
 * and saving. A command that can both read and write decides by whether a value was given. With a
 * value it expects the bare-name ack and returns that value; without one it returns the parsed
 * payload.
 */
package app.command.general

import app.command.AckCommand
import app.command.Command

/** Two groups of option bits ("fs <group1>,<group2>"). */
data class FlagSettings(val groups: List<Int>) {
    fun withBit(group: Int, bit: Int, enabled: Boolean): FlagSettings {
        // group counts from 1. With groups [3, 5], withBit(2, 2, false) clears bit 2 of 5 and
        // returns [3, 1]; a group outside the list throws.
        val index = group - 1
        val value = groups[index]
        val updated = if (enabled) value or (1 shl bit) else value and (1 shl bit).inv()
        return FlagSettings(groups.mapIndexed { i, g -> if (i == index) updated else g })
    }

    /** Bit [bit] of group 2, the group the controller writes. */
    fun isSet(bit: Int): Boolean = groups[1] and (1 shl bit) != 0
}

/** "ek" reads the 32-hex encryption key; "ek<key>" writes it. */
class EncryptionKeyCommand(private val key: String? = null) : Command<String>("ek", key ?: "") {
    override fun parse(answer: String): String {
        if (key != null) {
            acknowledge(answer)
            return key
        }
        return payload(answer)
    }
}

/** Writes the device function bits; the device answers "dm <value>". */
class FlagsCommand(private val raw: Int) : Command<Int>("dm", raw.toString()) {
    override fun parse(answer: String): Int {
        val value = payload(answer).toInt()
        // The device echoes the stored value, so any difference from what was sent counts as a
        // rejection.
        if (value != raw) {
            throw IllegalStateException("Command dm rejected: $answer")
        }
        return value
    }
}

/** Beacon interval, with the alarm interval where given. Extended devices take "ax". */
class IntervalCommand private constructor(name: String, args: String) : AckCommand(name, args) {
    /**
     * Interval 60 sends "ai60", or "ax60" for an extended device.
     */
    constructor(interval: Int, extended: Boolean) : this(if (extended) "ax" else "ai", interval.toString())
    /**
     * This form always uses "ai": interval 60 with alarm interval 30 sends "ai60,30".
     */
    constructor(interval: Int, alarmInterval: Int) : this("ai", "$interval,$alarmInterval")
}

/** Sets the configuration password the device asks for on connection ("kp" checks it). */
class PasswordCommand(password: String) : AckCommand("ps", password)

class PowerCommand(mode: Int, level: Int) : AckCommand("ap", "$mode,$level")

class RebootCommand : AckCommand("rr", "")

/** Stores the written settings in the device's permanent memory. */
class SaveConfigCommand : AckCommand("sc", "")
