package io.sentry

import java.util.concurrent.Future

/** An executor: runs tasks now or after a delay in milliseconds until it is closed. */
interface q0_2 {
    fun submit(runnable: Runnable): Future<*>

    fun o(runnable: Runnable, delayMillis: Long): Future<*>

    fun i(timeoutMillis: Long)

    fun isClosed(): Boolean
}
