/*
 * A value sink: emit receives each value along with the continuation of the emitting caller.
 */
package flow

import kotlin.coroutines.Continuation

interface Collector {
    fun emit(value: Any?, continuation: Continuation<Any?>): Any?
}
