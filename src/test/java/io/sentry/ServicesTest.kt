/*
 * JVM tests for objects made by j3. They cover a writer that fills a HashMap through named values
 * and nested objects, and an executor with delayed runs and closing. They also cover a channel
 * over MessageDispatcher and the exception-record factory z.
 */
package io.sentry

import dispatch.MessageDispatcher
import io.sentry.protocol.j_2
import java.nio.ByteBuffer
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS
import java.util.concurrent.atomic.AtomicIntegerArray
import messaging.QueueOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class ServicesTest {
    /**
     * Records each log call as level then message, dropping args and throwable, so tests compare
     * plain strings.
     */
    private class Logger : ILogger {
        val lines = mutableListOf<String>()

        override fun m(level: o3, message: String, throwable: Throwable?) {
            lines.add("$level $message")
        }

        override fun h(level: o3, message: String, vararg args: Any?) {
            lines.add("$level $message")
        }
    }

    @Test
    fun writerBuildsNestedMapsAndLists() {
        val root = HashMap<String, Any?>()
        val log = Logger()
        val id = UUID.randomUUID()
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        // One instant feeds both Date and Calendar, so the date text and the calendar fields in
        // expected describe the same moment in UTC.
        calendar.timeInMillis = 1704164645678L
        val self = object : l1_2 {
            override fun serialize(writer: a2_2, logger: ILogger) {
                // Writes a nested object, which the test expects under self as a map from x to 1.
                writer.u().D("x").k(1).G()
            }
        }
        val writer = j3(root)
        // Each D names the slot that the next value fills; A(null) still yields a key with a null
        // value.
        writer.D("s").q("v").D("d").m(0.5).D("l").f(7L).D("b").A(null).D("z").E(true)
        writer.D("child").u().D("inner").q("i").G()
        writer.D("date").w(log, Date(1704164645678L)).D("zone").w(log, TimeZone.getTimeZone("UTC"))
        writer.D("locale").w(log, Locale.FRANCE).D("id").w(log, id).D("level").w(log, o3.ERROR)
        writer.D("list").w(log, listOf(1, "two")).D("array").w(log, arrayOf("a", "b"))
        // The map entry keyed by 2 is expected to vanish, leaving only string keys.
        writer.D("map").w(log, mapOf("k" to 1, 2 to "skipped")).D("ints").w(log, AtomicIntegerArray(intArrayOf(3, 4)))
        writer.D("calendar").w(log, calendar).D("self").w(log, self)
        val expected = mapOf(
            "s" to "v", "d" to 0.5, "l" to 7L, "b" to null, "z" to true,
            "child" to mapOf("inner" to "i"),
            "date" to "2024-01-02T03:04:05.678Z", "zone" to "UTC", "locale" to "fr_FR",
            "id" to id.toString(), "level" to "ERROR", "list" to listOf(1, "two"), "array" to listOf("a", "b"),
            "map" to mapOf("k" to 1), "ints" to listOf(3, 4),
            "calendar" to mapOf(
                "year" to 2024, "month" to 0, "dayOfMonth" to 2, "hourOfDay" to 3, "minute" to 4, "second" to 5
            ),
            "self" to mapOf("x" to 1)
        )
        // Month 0 is January, since Calendar.MONTH counts from zero.
        assertEquals(expected, root)
        // Known types log nothing.
        assertEquals(emptyList<String>(), log.lines)
    }

    @Test
    fun writerLogsUnknownObjectsAndRefusesValuesWithoutASlot() {
        val root = HashMap<String, Any?>()
        val log = Logger()
        j3(root).D("x").w(log, Any())
        // An unknown type logs one warning and adds no entry, not even its name.
        assertEquals(listOf("WARNING Failed serializing unknown object."), log.lines)
        assertTrue(root.isEmpty())
        // A value with no preceding D throws.
        assertThrows(IllegalStateException::class.java) { j3(HashMap<String, Any?>()).q("v") }
    }

    @Test
    fun executorRunsNowAndLaterAndInterruptsOnClose() {
        val executor = j3(0)
        val ran = CountDownLatch(1)
        executor.submit { ran.countDown() }
        assertTrue(ran.await(5, SECONDS))
        val start = System.nanoTime()
        executor.o(Runnable {}, 100).get(5, SECONDS)
        // A 100 ms delay is 100_000_000 ns; the future only completes after that.
        assertTrue(System.nanoTime() - start >= 100_000_000)
        val started = CountDownLatch(1)
        val interrupted = CountDownLatch(1)
        executor.submit {
            started.countDown()
            try {
                Thread.sleep(10_000)
            } catch (e: InterruptedException) {
                interrupted.countDown()
            }
        }
        assertTrue(started.await(5, SECONDS))
        // Closing with a 50 ms wait is expected to mark the executor closed and interrupt the
        // sleeping task.
        executor.i(50)
        assertTrue(executor.isClosed())
        assertTrue(interrupted.await(5, SECONDS))
    }

    @Test
    fun channelHandsMessagesToHandlersAndRepliesBack() {
        val channel = j3(3, MessageDispatcher())
        val message = ByteBuffer.wrap(byteArrayOf(1))
        val replies = LinkedBlockingQueue<Any>()
        channel.l("echo") { m, reply -> reply.reply(m) }
        channel.n("echo", message) { replies.add(it!!) }
        // With no queue the handler runs inline, so the reply is already there and poll needs no
        // wait.
        assertSame(message, replies.poll())

        channel.h("queued", { m, reply -> replies.add(Thread.currentThread()); reply.reply(m) }, channel.a(QueueOptions()))
        channel.n("queued", message) { replies.add(it!!) }
        // With an i_2 queue the handler runs on that queue's own thread, so the test waits for it.
        assertNotSame(Thread.currentThread(), replies.poll(5, SECONDS))
        assertSame(message, replies.poll(5, SECONDS))

        // A null handler removes the registration; n then replies null, shown here as none.
        channel.l("echo", null)
        channel.n("echo", message) { replies.add(it ?: "none") }
        assertEquals("none", replies.poll())
    }

    @Test
    fun exceptionRecordNamesTypePackageAndFrames() {
        val mechanism = j_2()
        val frames = listOf<Any?>("frame")
        val record = j3.z(IllegalStateException("boom"), mechanism, 7L, frames, true)
        assertEquals("IllegalStateException", record.d)
        // The package is split from the class name: java.lang here.
        assertEquals("java.lang", record.f)
        assertEquals("boom", record.e)
        assertEquals(7L, record.g)
        assertSame(mechanism, record.i)
        assertSame(frames, record.h!!.frames)
        // The flag passed to z is expected as the stack trace's f.
        assertEquals(true, record.h!!.f)
        // With no frames, no stack trace is attached.
        assertNull(j3.z(IllegalStateException(), null, null, emptyList(), true).h)
    }
}
