package suspension

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * A frame of a suspend body. Resuming it runs invokeSuspend with the value, or with the failure
 * result, and unless the body suspends again its outcome, or the failure that it threw, goes on to
 * the completion.
 */
abstract class ContinuationBase(private val completion: Continuation<Any?>?) : Continuation<Any?> {
    override val context: CoroutineContext
        get() = completion!!.context

    abstract fun invokeSuspend(result: Any?): Any?

    override fun resumeWith(result: Result<Any?>) {
        val outcome = try {
            val value = invokeSuspend(if (result.isFailure) result else result.getOrNull())
            if (value === COROUTINE_SUSPENDED) {
                return
            }
            Result.success(value)
        } catch (t: Throwable) {
            Result.failure(t)
        }
        release()
        completion?.resumeWith(outcome)
    }

    open fun release() {
    }
}
