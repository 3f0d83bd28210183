package suspension

import continuations.Resumable
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * A frame of a suspend body. Resuming it runs invokeSuspend, and unless the body suspends again
 * its outcome, or the failure that it threw, goes on to the completion.
 */
abstract class ContinuationBase(private val completion: Resumable?) : Resumable {
    override val context: Any?
        get() = completion?.context

    abstract fun invokeSuspend(result: Any?): Any?

    override fun resumeWith(result: Any?) {
        val outcome = try {
            invokeSuspend(result)
        } catch (t: Throwable) {
            Result.failure<Any?>(t)
        }
        if (outcome === COROUTINE_SUSPENDED) {
            return
        }
        release()
        completion?.resumeWith(outcome)
    }

    open fun release() {
    }
}
