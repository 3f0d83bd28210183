package suspension

import continuations.Resumable

/** A suspend function of the given arity, whose calls start from a frame made by create. */
abstract class SuspendBody(arity: Int, completion: Resumable?) : ContinuationBase(completion) {
    open fun create(value: Any?, completion: Resumable?): Resumable {
        throw UnsupportedOperationException("create(Any?, Resumable?) has not been overridden")
    }
}
