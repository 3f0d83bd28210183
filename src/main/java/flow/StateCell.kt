/*
 * Holds one value with atomic compare-and-set, storing Markers.NULL where null is given.
 */
package flow

import collectors.Markers
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/** An atomic cell, which holds Markers.NULL in place of null. */
class StateCell(initial: Any?) {
    @Volatile
    @JvmField
    var value: Any? = initial ?: Markers.NULL

    /**
     * Compares by identity, so after a null initial value, expect must be Markers.NULL, not null.
     */
    fun compareAndSet(expect: Any?, update: Any?): Boolean = valueField.compareAndSet(this, expect, update)

    companion object {
        // The updater needs a volatile field named exactly value.
        @JvmField
        val valueField: AtomicReferenceFieldUpdater<StateCell, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(StateCell::class.java, Any::class.java, "value")
    }
}
