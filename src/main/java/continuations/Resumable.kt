package continuations

/** A continuation: resumed once with a value, or with a failure result, in its context. */
interface Resumable {
    val context: Any?

    fun resumeWith(result: Any?)
}
