package results

/** A failure result is a boxed kotlin.Result that holds an exception. */
object ResultChecks {
    @JvmStatic
    fun throwOnFailure(result: Any?) {
        if (result is Result<*>) {
            result.getOrThrow()
        }
    }
}
