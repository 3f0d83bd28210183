package signals

/** Returned by a suspend body that has suspended and will be resumed later. */
enum class CoroutineSignal {
    COROUTINE_SUSPENDED
}
