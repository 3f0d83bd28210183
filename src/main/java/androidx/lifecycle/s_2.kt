package androidx.lifecycle

class s_2(value: Int) {
    companion object {
        /** Reports a broken state: it always throws. */
        @JvmStatic
        fun h(message: String): Nothing {
            throw IllegalStateException(message)
        }
    }
}
