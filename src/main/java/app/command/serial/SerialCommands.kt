/*
 * Writes the serial baud rate as "br<index>" and the protocol as "pt<code>", each acknowledged by
 * its bare name.
 */
package app.command.serial

import app.command.AckCommand
import app.device.ProtocolType

/** Baud rate by its index in BaudRate. */
class BaudRateCommand(index: Int) : AckCommand("br", index.toString())

class ProtocolCommand(protocol: ProtocolType) : AckCommand("pt", protocol.code.toString())
