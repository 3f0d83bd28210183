package flow

import continuations.Resumable

interface Collector {
    fun emit(value: Any?, continuation: Resumable): Any?
}
