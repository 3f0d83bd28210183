package app.coroutine

import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean

/** A map that its owner edits through asMap until the lock flag is set. */
class MapState(private val map: MutableMap<Any?, Any?>, locked: Boolean) {
    @JvmField
    val lockState = LockState(AtomicBoolean(locked))

    class LockState(@JvmField val flag: AtomicBoolean)

    fun asMap(): MutableMap<Any?, Any?> =
        if (lockState.flag.get()) Collections.unmodifiableMap(map) else map
}
