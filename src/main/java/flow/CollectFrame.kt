package flow

import collectors.CheckedCollector
import kotlin.coroutines.Continuation
import suspension.ContinuationBase

/** The frame of a collect: a resume marks it with the top bit of label and collects again. */
class CollectFrame(private val owner: Stream, completion: Continuation<Any?>) : ContinuationBase(completion) {
    @JvmField
    var label: Int = 0

    @JvmField
    var result: Any? = null

    lateinit var collector: CheckedCollector

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return owner.C(collector, this)
    }
}
