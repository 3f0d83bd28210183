/*
 * Delegates each emit, with the caller's continuation, to the wrapped collector and returns its
 * result.
 */
package operators

import flow.Collector
import kotlin.coroutines.Continuation

/** Passes each value on unchanged. */
class ForwardingCollector(private val collector: Collector, type: Int) : Collector {
    override fun emit(value: Any?, continuation: Continuation<Any?>): Any? = collector.emit(value, continuation)
}
