package collectors

import io.sentry.j3

object Markers {
    /** Stands for null in a StateCell, and prints as <NULL>. */
    @JvmField
    val NULL: Any = j3(14, "NULL")
}
