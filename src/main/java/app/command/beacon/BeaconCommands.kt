/*
 * Reads and writes beacon slots, relay slots, scan mode, signal levels and the work mode over the
 * text protocol. BeaconData converts between the frame objects the screens use and the protocol
 * form the device stores. Each command here either acknowledges a write and returns the written
 * value, or parses a read answer into a value object.
 */
package app.command.beacon

import app.advprotocols.AddressProtocol
import app.advprotocols.AdvProtocol
import app.advprotocols.AlarmProtocol
import app.command.AckCommand
import app.command.Command
import app.model.WorkMode
import app.tag.frame.BasePacket
import app.tag.frame.PacketParser
import app.tag.frame.StatusPacket
import app.tag.frame.TextPacket
import app.util2.ByteCodec
import config.AdmConfigDto

data class BeaconData(val index: Int, val protocol: AdvProtocol, val period: Int) {
    /** A beacon frame as the beacon screens build it: the device keeps the frame's bytes as hex. */
    constructor(index: Int, packet: BasePacket, period: Int) : this(index, protocolOf(packet), period)

    /** The frame the beacon screens show; address and alarm beacons as their text and status frames. */
    val packet: BasePacket
        get() = when (protocol) {
            is AddressProtocol -> TextPacket(protocol.address.replace(":", ""), protocol.level)
            is AlarmProtocol -> StatusPacket(protocol.alarmType.toByte(), protocol.mode.toByte())
            else -> ByteArray(protocol.payload.length / 2).let {
                // The hex payload has two characters per byte, so the buffer is sized to half the
                // payload's length before decoding.
                ByteCodec.hexToBytes(protocol.payload, it)
                PacketParser.parse(it, it.size)
            }
        }

    /**
     * A StatusPacket becomes an AlarmProtocol built from its status and byte 10 of its serialized
     * form; every other frame keeps its type and is stored as the hex of its bytes.
     */
    private companion object {
        /** A status frame is the alarm beacon (status, warning flag) the controller reads the work mode from. */
        fun protocolOf(packet: BasePacket): AdvProtocol =
            if (packet is StatusPacket) AlarmProtocol(packet.status, packet.toBytes()[10].toInt())
            else AdvProtocol(packet.type, ByteCodec.toHex(packet.toBytes()))
    }
}

/** Signal level in dBm for each power level. */
class SignalLevels(private val levels: List<Int>) {
    /**
     * powerLevel indexes the numbers in the order the device sent them, so level 0 is the first
     * number; an index outside the list throws.
     */
    fun levelAt(powerLevel: Int): Int = levels[powerLevel]
}

/** "bd1" reads beacon 1 as "bd1 <type>,<payload>,<period>"; "bd1=<type>,<payload>,<period>" writes it. */
class BeaconCommand private constructor(private val index: Int, private val written: BeaconData?) :
    Command<BeaconData>("bd", if (written == null) "$index" else "$index=${written.protocol.type},${written.protocol.payload},${written.period}") {
    constructor(index: Int) : this(index, null)
    constructor(data: BeaconData) : this(data.index, data)

    /**
     * A write returns the data it sent once the bare "bd" ack arrives. A read of "bd1 5,AABB,100"
     * has payload "1 5,AABB,100"; dropping the index before the space leaves type 5, payload AABB
     * and period 100.
     */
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
    /**
     * A write uses data.type as the slot index and sends data.index as the fourth field.
     */
    constructor(data: AdmConfigDto) : this(data.type, data)

    override fun parse(answer: String): AdmConfigDto {
        if (written != null) {
            acknowledge(answer)
            return written
        }
        val fields = payload(answer).substringAfter(' ').split(',')
        // The address comes first on the wire but is passed last, after command, channel and
        // period.
        return AdmConfigDto(index, fields[1], fields[2].toInt(), fields[3].toShort(), fields[0])
    }
}

/**
 * Sends "sm1" or "sm0" and expects the bare "sm" back.
 */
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
        // A read such as "wm 2,1" yields WorkMode(2, 1); fewer than two numbers throws
        // IndexOutOfBoundsException.
        val values = numbers(answer)
        return WorkMode(values[0], values[1])
    }
}
