package flow

import kotlin.coroutines.Continuation

interface Stream {
    /** Sends each value to the collector, and returns Unit or COROUTINE_SUSPENDED. */
    fun C(collector: Collector, continuation: Continuation<Any?>): Any?
}
