package testing

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import suspension.SuspendBody

/** A caller's suspend function: runs block on each call and counts the calls. */
class Body(private val block: (Any?, Any?) -> Any?) : SuspendBody(2, null), Function2<Any?, Any?, Any?> {
    var calls = 0

    override fun invoke(p1: Any?, p2: Any?): Any? {
        calls++
        return block(p1, p2)
    }

    override fun invokeSuspend(result: Any?): Any? = result
}

/** A completion that keeps what it is resumed with. */
class Done(override val context: CoroutineContext = EmptyCoroutineContext) : Continuation<Any?> {
    var result: Result<Any?>? = null

    override fun resumeWith(result: Result<Any?>) {
        this.result = result
    }
}
