/*
 * Takes the reply buffer; MessageDispatcher passes null when no handler is registered.
 */
package messaging

import java.nio.ByteBuffer

fun interface ReplyCallback {
    fun reply(reply: ByteBuffer?)
}
