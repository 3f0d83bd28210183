/*
 * Tests flows and a status cell made by j3. A Body-backed flow emits in order, and its collector
 * refuses foreign contexts and any emit after completion. Failures propagate, and forwarding
 * wrappers pass values through. Tag 18 cells replace statuses by level rules.
 */
package io.sentry

import flow.Collector
import flow.StateCell
import io.sentry.internal.debugmeta.c_2
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.resume
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import status.EmptyStatus
import status.FinalStatus
import status.LeveledStatus
import status.ResetStatus
import testing.Body
import testing.Done

class StreamTest {
    /**
     * A context element with its own key, so Done(Other()) has a context unlike the collect's.
     */
    private class Other : AbstractCoroutineContextElement(Other) {
        companion object Key : CoroutineContext.Key<Other>
    }

    private class Sink : Collector {
        val values = mutableListOf<Any?>()

        override fun emit(value: Any?, continuation: Continuation<Any?>): Any? {
            values.add(value)
            // Returning Unit means emit never suspends.
            return Unit
        }
    }

    private fun emitting(vararg values: Any?) =
        j3(Body { c, k -> values.forEach { (c as Collector).emit(it, k as Continuation<Any?>) }; Unit })

    @Test
    fun blockFlowEmitsInOrder() {
        val sink = Sink()
        assertSame(Unit, emitting(1, 2).C(sink, Done()))
        assertEquals(listOf(1, 2), sink.values)
    }

    @Test
    fun suspendedBlockCompletesOnResumeAndItsCollectorThenRefuses() {
        var frame: Continuation<Any?>? = null
        var checked: Collector? = null
        val sink = Sink()
        val done = Done()
        val flow = j3(Body { c, k -> checked = c as Collector; frame = k as Continuation<Any?>; COROUTINE_SUSPENDED })
        assertSame(COROUTINE_SUSPENDED, flow.C(sink, done))
        // Another context throws; the captured frame's context matches, so the late emit reaches
        // the sink.
        assertThrows(IllegalStateException::class.java) { checked!!.emit("x", Done(Other())) }
        checked!!.emit("late", frame!!)
        frame!!.resume(Unit)
        assertSame(Unit, done.result!!.getOrNull())
        assertEquals(listOf("late"), sink.values)
        // Once resume has completed the collect, the collector refuses further emits.
        assertThrows(IllegalStateException::class.java) { checked!!.emit("after", frame!!) }
    }

    @Test
    fun blockFailurePassesOn() {
        val boom = RuntimeException("boom")
        val flow = j3(Body { _, _ -> throw boom })
        // The thrown failure leaves C directly rather than reaching Done.
        assertSame(boom, assertThrows(RuntimeException::class.java) { flow.C(Sink(), Done()) })
    }

    @Test
    fun forwardedFlowsDeliverUpstreamValues() {
        // c_2 casts its held object to Stream and delegates C to it.
        for (flow in listOf(j3(13, emitting("x")), j3(5, c_2(emitting("x"))))) {
            val sink = Sink()
            assertSame(Unit, flow.C(sink, Done()))
            assertEquals(listOf("x"), sink.values)
        }
    }

    @Test
    fun statusCellRaisesByItsRules() {
        val cell = j3(18)
        assertSame(EmptyStatus.INSTANCE, cell.y())
        val low = LeveledStatus(1)
        cell.J(low)
        // An equal level does not replace the status, so low stays.
        cell.J(LeveledStatus(1))
        assertSame(low, cell.y())
        val last = FinalStatus(2)
        cell.J(last)
        // After FinalStatus, even a higher level is ignored.
        cell.J(LeveledStatus(9))
        assertSame(last, cell.y())

        val reset = j3(18, StateCell(ResetStatus()))
        // A cell that starts from ResetStatus accepts the level-1 status.
        reset.J(low)
        assertSame(low, reset.y())

        val empty = j3(18, StateCell(null))
        assertNull(empty.y())
        // A StateCell built from null holds Markers.NULL; the test expects y to report null and J
        // to throw NoWhenBranchMatchedException.
        assertThrows(NoWhenBranchMatchedException::class.java) { empty.J(low) }
    }
}
