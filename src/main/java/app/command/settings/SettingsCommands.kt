/*
 * Writes for the advertising and scan settings: each sends its name with the value appended, such
 * as "bc3" or "le1", and expects the bare name back. PrioritiesCommand can also read.
 */
package app.command.settings

import app.command.AckCommand
import app.command.Command

class BroadcastCountCommand(value: Int) : AckCommand("bc", value.toString())

class DataPeriodCommand(value: Int) : AckCommand("dp", value.toString())

class LedCommand(enabled: Boolean) : AckCommand("le", if (enabled) "1" else "0")

class MovementDetectionCommand(enabled: Boolean) : AckCommand("md", if (enabled) "1" else "0")

class MovementThresholdCommand(value: Int) : AckCommand("mt", value.toString())

/** "pr" reads the relay priorities as "pr <text>"; "pr<text>" writes them. */
class PrioritiesCommand(private val priorities: String) : Command<String>("pr", priorities) {
    override fun parse(answer: String): String {
        // An empty text means a read: the command sends just "pr" and returns the answer's
        // payload; any other text is written and returned after the ack.
        if (priorities.isNotEmpty()) {
            acknowledge(answer)
            return priorities
        }
        return payload(answer)
    }
}

class ScanPeriodCommand(value: Int) : AckCommand("sp", value.toString())

class ScanWindowCommand(value: Int) : AckCommand("sw", value.toString())

class SleepTimeoutCommand(value: Int) : AckCommand("sl", value.toString())

/** The temperature calibration (rs key 21). */
class TemperatureBiasCommand(value: Int) : AckCommand("tb", value.toString())

/** The relay's silent period (rs key 10). */
class SilentPeriodCommand(value: Int) : AckCommand("si", value.toString())
