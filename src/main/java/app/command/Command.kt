/*
 * Base for the typed text commands: the wire text is the name with the arguments appended, so "ap"
 * with "1,3" gives "ap1,3". The base observable's string answer is trimmed and handed to parse.
 * Subclasses build parse from acknowledge for writes, and from payload, values or numbers for
 * reads.
 */
package app.command

import app.command2.StringCommand
import io.reactivex.rxjava3.core.Single

/**
 * A text command of the device protocol with a typed answer. Reads answer "<name> <payload>",
 * writes are acknowledged by the bare name; any other answer fails the command.
 */
abstract class Command<T : Any>(val name: String, args: String = "") : StringCommand(name + args) {

    /**
     * This cast is unchecked: the observable emits whatever transform returned, which is parse's
     * T.
     */
    @Suppress("UNCHECKED_CAST")
    fun execute(): Single<T> = observable as Single<T>

    override fun transform(obj: Any?): Any = parse((obj as String).trim())

    protected abstract fun parse(answer: String): T

    protected fun acknowledge(answer: String): Boolean {
        if (answer != name) {
            throw IllegalStateException("Command $name rejected: $answer")
        }
        return true
    }

    protected fun payload(answer: String): String {
        if (!answer.startsWith(name)) {
            throw IllegalArgumentException("Incorrect $name answer prefix: $answer")
        }
        // Strips the name and the surrounding spaces, so "rs 10=5,12=-1" becomes "10=5,12=-1".
        return answer.substring(name.length).trim()
    }

    // "k=v" pairs such as "rs 10=5,12=-1"
    protected fun values(answer: String): Map<Int, Int> {
        val result = HashMap<Int, Int>()
        for (pair in payload(answer).split(',')) {
            val parts = pair.trim().split('=')
            // A pair without exactly one '=' is skipped, but a non-numeric side throws
            // NumberFormatException; a repeated key keeps its last value.
            if (parts.size == 2) {
                result[parts[0].trim().toInt()] = parts[1].trim().toInt()
            }
        }
        return result
    }

    protected fun numbers(answer: String): List<Int> {
        val text = payload(answer)
        // An empty payload gives an empty list; "sg -20,-16" gives [-20, -16].
        return if (text.isEmpty()) emptyList() else text.split(',').map { it.trim().toInt() }
    }
}

/** A write whose answer is the bare command name. */
open class AckCommand(name: String, args: String) : Command<Boolean>(name, args) {
    override fun parse(answer: String): Boolean = acknowledge(answer)
}
