package app.command.beacon

import app.advprotocols.AdvProtocol
import app.command.AckCommand
import app.command.Command
import app.model.WorkMode
import config.AdmConfigDto

data class BeaconData(val index: Int, val protocol: AdvProtocol, val period: Int)

/** Signal level in dBm for each power level. */
class SignalLevels(private val levels: List<Int>) {
    fun levelAt(powerLevel: Int): Int = levels[powerLevel]
}

/** "bd1" reads beacon 1 as "bd1 <type>,<payload>,<period>"; "bd1=<type>,<payload>,<period>" writes it. */
class BeaconCommand private constructor(private val index: Int, private val written: BeaconData?) :
    Command<BeaconData>("bd", if (written == null) "$index" else "$index=${written.protocol.type},${written.protocol.payload},${written.period}") {
    constructor(index: Int) : this(index, null)
    constructor(data: BeaconData) : this(data.index, data)

    override fun parse(answer: String): BeaconData {
        if (written != null) {
            acknowledge(answer)
            return written
        }
        val fields = payload(answer).substringAfter(' ').split(',')
        return BeaconData(index, AdvProtocol.decode(fields[0].toInt(), fields[1]), fields[2].toInt())
    }
}

/**
 * "rl1" reads relay 1 as "rl1 <address>,<command>,<channel>,<period>";
 * "rl1=<address>,<command>,<channel>,<period>" writes it.
 */
class RelayCommand private constructor(private val index: Int, private val written: AdmConfigDto?) :
    Command<AdmConfigDto>("rl", if (written == null) "$index" else "$index=${written.address},${written.relayCommand},${written.channel},${written.index}") {
    constructor(index: Int) : this(index, null)
    constructor(data: AdmConfigDto) : this(data.type, data)

    override fun parse(answer: String): AdmConfigDto {
        if (written != null) {
            acknowledge(answer)
            return written
        }
        val fields = payload(answer).substringAfter(' ').split(',')
        return AdmConfigDto(index, fields[1], fields[2].toInt(), fields[3].toShort(), fields[0])
    }
}

class ScanModeCommand(enabled: Boolean) : AckCommand("sm", if (enabled) "1" else "0")

/** "sg" answers the signal level of each power level: "sg -20,-16,-12,-8,-4,0". */
class SignalLevelsCommand(extended: Boolean) : Command<SignalLevels>(if (extended) "sx" else "sg") {
    override fun parse(answer: String): SignalLevels = SignalLevels(numbers(answer))
}

/** "wm" reads "wm <mode>,<subMode>"; "wm<mode>,<subMode>" writes. */
class WorkModeCommand(private val written: WorkMode? = null) :
    Command<WorkMode>("wm", if (written == null) "" else "${written.mode},${written.subMode}") {

    override fun parse(answer: String): WorkMode {
        if (written != null) {
            acknowledge(answer)
            return written
        }
        val values = numbers(answer)
        return WorkMode(values[0], values[1])
    }
}
