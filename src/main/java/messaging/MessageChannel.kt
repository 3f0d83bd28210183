/*
 * Pairs channel names with MessageHandler registrations, optionally on an i_2 queue, and sends
 * ByteBuffer messages with an optional ReplyCallback.
 */
package messaging

import io.sentry.hints.i_2
import java.nio.ByteBuffer

interface MessageChannel {
    fun a(options: QueueOptions): i_2

    fun h(channel: String, handler: MessageHandler?, taskQueue: i_2?)

    fun l(channel: String, handler: MessageHandler?)

    fun n(channel: String, buffer: ByteBuffer?, callback: ReplyCallback?)
}
