/*
 * Tests SuspendWrapper over MapState. Type 1 is expected to run the body on a copy of the input
 * and return the edited copy. Type 0 is expected to return the body's own state with its lock flag
 * set. A suspended body is expected to deliver its later result or failure to the completion.
 */
package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import testing.Body
import testing.Done

class SuspendWrapperTest {
    /**
     * Unlocked, so asMap returns the backing map itself and edits stick.
     */
    private fun state(vararg entries: Pair<Any?, Any?>) = MapState(linkedMapOf(*entries), false)

    @Test
    fun type1EditsACopyAndIgnoresTheFunctionsResult() {
        val original = linkedMapOf<Any?, Any?>("a" to 1)
        val fn = Body { s, _ -> (s as MapState).asMap()["b"] = 2; "ignored" }
        val result = SuspendWrapper(fn, null, 1).invoke(MapState(original, false), Done()) as MapState
        assertEquals(mapOf("a" to 1, "b" to 2), result.asMap())
        // The input map is untouched and the body's ignored return value never appears, so type 1
        // works on a copy.
        assertEquals(mapOf("a" to 1), original)
    }

    @Test
    fun type0ReturnsTheFunctionsStateLocked() {
        val returned = state("k" to "v")
        assertSame(returned, SuspendWrapper(Body { _, _ -> returned }, null, 0).invoke(state(), Done()))
        // The lock shows as asMap returning an unmodifiable view, whose put throws.
        assertThrows(UnsupportedOperationException::class.java) { returned.asMap()["x"] = 1 }
    }

    @Test
    fun suspendedCallsHandTheirResultOrFailureToTheCompletion() {
        var wrapper: Continuation<Any?>? = null
        val transform = Body { _, c -> wrapper = c as Continuation<Any?>; COROUTINE_SUSPENDED }
        val done = Done()
        assertSame(COROUTINE_SUSPENDED, SuspendWrapper(transform, null, 0).invoke(state(), done))
        val resumed = state()
        wrapper!!.resume(resumed)
        assertSame(resumed, done.result!!.getOrNull())
        assertTrue(resumed.lockState.flag.get())

        val edit = Body { s, c -> (s as MapState).asMap()["e"] = 1; wrapper = c as Continuation<Any?>; COROUTINE_SUSPENDED }
        val edited = Done()
        SuspendWrapper(edit, null, 1).invoke(state(), edited)
        wrapper!!.resume(Unit)
        assertEquals(mapOf("e" to 1), (edited.result!!.getOrNull() as MapState).asMap())

        val failed = Done()
        val boom = IllegalStateException("boom")
        SuspendWrapper(transform, null, 0).invoke(state(), failed)
        wrapper!!.resumeWithException(boom)
        assertSame(boom, failed.result!!.exceptionOrNull())
        // Two invokes, one per wrapper; resuming never reruns the body.
        assertEquals(2, transform.calls)
    }
}
