/*
 * Guards a downstream Collector during one collect. emit refuses two kinds of call: calls made
 * after release, and calls whose continuation context differs from this collector's context. Other
 * calls are delegated unchanged. As a ContinuationBase with no completion, resuming it runs
 * release and nothing else.
 */
package collectors

import flow.Collector
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import suspension.ContinuationBase

/** Passes values on while its collect runs, and only from a continuation of the same context. */
class CheckedCollector(
    private val collector: Collector,
    override val context: CoroutineContext
) : ContinuationBase(null), Collector {
    /**
     * Set once by release and never cleared.
     */
    private var released = false

    override fun emit(value: Any?, continuation: Continuation<Any?>): Any? {
        if (released) {
            throw IllegalStateException("Emission after the collect has ended")
        }
        if (continuation.context != context) {
            throw IllegalStateException("Emission from another context than the collect's")
        }
        return collector.emit(value, continuation)
    }

    override fun invokeSuspend(result: Any?): Any? = result

    override fun release() {
        released = true
    }
}
