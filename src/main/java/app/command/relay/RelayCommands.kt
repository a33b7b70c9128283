package app.command.relay

import app.command.AckCommand

// Relay settings writes; the device reports each value back in its "rs" answer (key in brackets).

/** Relay type 0 to 3 (13). */
class RelayTypeCommand(type: Int) : AckCommand("rt", type.toString())

/** Relay state in the base mode (14). */
class BaseStateCommand(state: Boolean) : AckCommand("bs", if (state) "1" else "0")

/** Relay state in the alarm mode (15). */
class AlarmStateCommand(state: Boolean) : AckCommand("as", if (state) "1" else "0")

/** What the relay does on alarm (16). */
class AlarmActionCommand(action: Int) : AckCommand("aa", action.toString())

/** Advertising duration (17). */
class AdvertisingDurationCommand(value: Int) : AckCommand("ad", value.toString())

/** Alarm timeout on communication loss (18). */
class AlarmTimeoutCommand(value: Int) : AckCommand("ao", value.toString())

/** Inverse flag of each relay position, bit n for position n (19). */
class InverseMaskCommand(mask: Int) : AckCommand("im", mask.toString())

/** Alarm voltage threshold in volts; the device keeps tenths of a volt (29). */
class VoltageThresholdCommand(volts: Int) : AckCommand("vt", (volts * 10).toString())
