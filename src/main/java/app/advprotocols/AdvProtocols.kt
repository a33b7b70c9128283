/*
 * Turns a frame type and payload into a protocol object: decode splits on ';' and, with at least
 * two fields, builds the ADDRESS or ALARM subclass, else keeps the raw payload; subclasses rebuild
 * their payload from the parsed fields.
 */
package app.advprotocols

/** Payload of one advertised beacon frame; [type] selects the frame format. */
open class AdvProtocol(val type: Int, open val payload: String) {
    companion object {
        const val ADDRESS = 5
        const val ALARM = 6

        @JvmStatic
        fun decode(type: Int, payload: String): AdvProtocol {
            val parts = payload.split(';')
            // A frame written from the beacon screens is one hex payload without fields.
            if (parts.size < 2) return AdvProtocol(type, payload)
            return when (type) {
                // Only the first two fields are kept: "AB;3;x" with type ADDRESS gives address
                // "AB", level 3 and payload "AB;3"; a non-integer level makes toInt throw.
                ADDRESS -> AddressProtocol(parts[0], parts[1].toInt())
                // Both fields must parse as integers, or toInt throws.
                ALARM -> AlarmProtocol(parts[0].toInt(), parts[1].toInt())
                else -> AdvProtocol(type, payload)
            }
        }
    }
}

/** Advertises the device address at a signal level. */
class AddressProtocol(val address: String, val level: Int) : AdvProtocol(ADDRESS, "$address;$level")

/** Alarm frame: alarm kind and mode (mode 1 is the normal state). */
class AlarmProtocol(val alarmType: Int, val mode: Int) : AdvProtocol(ALARM, "$alarmType;$mode")
