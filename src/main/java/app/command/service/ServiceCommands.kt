package app.command.service

import app.command.AckCommand

/** Makes the device blink and beep so it can be found. */
class IdentifyCommand : AckCommand("id", "")
