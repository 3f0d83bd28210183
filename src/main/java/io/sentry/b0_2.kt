package io.sentry

import java.util.concurrent.ThreadFactory

/** Makes daemon threads, so that an idle executor does not keep the process alive. */
class b0_2(count: Int) : ThreadFactory {
    override fun newThread(runnable: Runnable): Thread {
        val thread = Thread(runnable)
        thread.isDaemon = true
        return thread
    }
}
