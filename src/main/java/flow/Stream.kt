package flow

import continuations.Resumable

interface Stream {
    /** Sends each value to the collector, and returns Unit or COROUTINE_SUSPENDED. */
    fun C(collector: Collector, continuation: Resumable): Any?
}
