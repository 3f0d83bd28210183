/*
 * Keeps a table from channel to handler. n either replies null at once when the channel has no
 * handler, or runs the handler inline or on its i_2 queue. The handler's reply is forwarded to the
 * caller's callback.
 */
package dispatch

import io.sentry.hints.i_2
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import messaging.MessageHandler
import messaging.QueueOptions
import messaging.ReplyCallback

/** Hands each message to the handler registered on its channel, on the handler's queue if any. */
class MessageDispatcher {
    /**
     * A concurrent map, so h and n may run on different threads; a null queue means the handler
     * runs inline.
     */
    private val handlers = ConcurrentHashMap<String, Pair<MessageHandler, i_2?>>()

    /**
     * The options are ignored, and each call makes a new i_2 with its own thread.
     */
    fun a(options: QueueOptions): i_2 = i_2()

    fun h(channel: String, handler: MessageHandler?, queue: i_2?) {
        // A null handler unregisters the channel, so a later n on it replies null.
        if (handler == null) {
            handlers.remove(channel)
        } else {
            handlers[channel] = Pair(handler, queue)
        }
    }

    fun n(channel: String, buffer: ByteBuffer?, callback: ReplyCallback?) {
        val registered = handlers[channel]
        if (registered == null) {
            callback?.reply(null)
            return
        }
        val delivery = Runnable { registered.first.onMessage(buffer) { callback?.reply(it) } }
        val queue = registered.second
        if (queue != null) queue.execute(delivery) else delivery.run()
    }
}
