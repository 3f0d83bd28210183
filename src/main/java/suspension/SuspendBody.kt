package suspension

import kotlin.coroutines.Continuation

/** A suspend function of the given arity, whose calls start from a frame made by create. */
abstract class SuspendBody(arity: Int, completion: Continuation<Any?>?) : ContinuationBase(completion) {
    open fun create(value: Any?, completion: Continuation<Any?>?): Continuation<Any?> {
        throw UnsupportedOperationException("create(Any?, Continuation?) has not been overridden")
    }
}
