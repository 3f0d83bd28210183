/*
 * Runs a suspending function on a MapState as a resumable coroutine body, in one of two modes
 * chosen by type. Mode 0 passes the given state to the function and then sets the lockState flag
 * on the state the function returns. Mode 1 copies the state's map into a new MapState, lets the
 * function work on that copy, and returns the copy. invoke builds a fresh wrapper through create,
 * with the state as receiver, and then starts it through invokeSuspend. label records whether the
 * function has already been called, so a resumed call returns the right state.
 */
package app.coroutine

import androidx.lifecycle.s_2
import java.util.LinkedHashMap
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import results.ResultChecks
import suspension.SuspendBody

class SuspendWrapper(
    function: Function2<Any?, Any?, Any?>,
    completion: Continuation<Any?>?,
    /**
     * 0: runs the function on the given state and locks the returned state
     * 1: runs the function on an unlocked copy of the given state
     */
    @JvmField val type: Int
) : SuspendBody(2, completion), Function2<Any?, Any?, Any?> {
    /**
     * Step of the state machine: 0 before the function is called, 1 once it has been called and
     * possibly suspended. Any other value takes the resume-before-invoke branch.
     */
    @JvmField
    var label: Int = 0

    /**
     * The state given to create. In mode 1 it is replaced by the copy, so a resumed call can
     * return that copy.
     */
    @JvmField
    var receiver: Any? = null

    /**
     * The cast runs at construction, so a function that is not a SuspendBody fails here with
     * ClassCastException.
     */
    @JvmField
    val function: SuspendBody = function as SuspendBody

    /**
     * Each call goes through create, so every run starts from a new wrapper at label 0 and never
     * reuses this instance's label or receiver.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val state = p1 as MapState?
        val completion = p2 as Continuation<Any?>?
        return when (type) {
            0 -> (create(state, completion) as SuspendWrapper).invokeSuspend(Unit)
            else -> (create(state, completion) as SuspendWrapper).invokeSuspend(Unit)
        }
    }

    /**
     * The new wrapper keeps this wrapper's function and mode and takes the given completion.
     */
    override fun create(value: Any?, completion: Continuation<Any?>?): Continuation<Any?> {
        return when (type) {
            0 -> {
                val wrapper = SuspendWrapper(function as Function2<Any?, Any?, Any?>, completion, 0)
                wrapper.receiver = value
                wrapper
            }

            else -> {
                val wrapper = SuspendWrapper(function as Function2<Any?, Any?, Any?>, completion, 1)
                wrapper.receiver = value
                wrapper
            }
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        var outcome = result
        when (type) {
            0 -> {
                val current = label
                // Label 1 means the function suspended earlier and this is its resume, so outcome
                // already holds the function's returned state once the failure check passes.
                if (current != 0) {
                    if (current != 1) {
                        s_2.h("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(outcome)
                } else {
                    ResultChecks.throwOnFailure(outcome)
                    val state = receiver as MapState?
                    label = 1
                    // label is set before the call, so a resume after suspension takes the label-1
                    // path instead of calling the function again.
                    outcome = (function as Function2<Any?, Any?, Any?>).invoke(state, this)
                    if (outcome === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                // On both paths the function's result must be a MapState, otherwise the cast
                // throws ClassCastException.
                val state = outcome as MapState
                state.lockState.flag.set(true)
                return state
            }

            else -> {
                val current = label
                val edited: Any?
                if (current != 0) {
                    if (current == 1) {
                        // On resume, the result is the copy kept in receiver. The resumed value is
                        // only checked for failure.
                        edited = receiver as MapState?
                        ResultChecks.throwOnFailure(outcome)
                    } else {
                        s_2.h("call to 'resume' before 'invoke' with coroutine")
                        edited = null
                    }
                } else {
                    ResultChecks.throwOnFailure(outcome)
                    val map = (receiver as MapState).asMap()
                    // LinkedHashMap keeps the original map's iteration order, and the function's
                    // edits never reach the caller's map.
                    val copy = LinkedHashMap(map)
                    val state = MapState(copy, false)
                    // Storing the copy here lets the label-1 branch return it after a suspension.
                    receiver = state
                    label = 1
                    val invoked = (function as Function2<Any?, Any?, Any?>).invoke(state, this)
                    // The function's own return value is discarded. The result is always the
                    // edited copy, unless the function suspended.
                    edited = if (invoked === COROUTINE_SUSPENDED) COROUTINE_SUSPENDED else state
                }
                return edited
            }
        }
    }
}
