/*
 * Receives a message buffer, possibly null, and answers through the given ReplyCallback.
 */
package messaging

import java.nio.ByteBuffer

fun interface MessageHandler {
    fun onMessage(message: ByteBuffer?, reply: ReplyCallback)
}
