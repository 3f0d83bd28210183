package operators

import continuations.Resumable
import flow.Collector

/** Passes each value on unchanged. */
class ForwardingCollector(private val collector: Collector, type: Int) : Collector {
    override fun emit(value: Any?, continuation: Resumable): Any? = collector.emit(value, continuation)
}
