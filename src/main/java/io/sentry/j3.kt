package io.sentry

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.Layout
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.PointerIcon
import collectors.CheckedCollector
import collectors.Markers
import cursor.CursorNameMap
import cursor.PointerIconHost
import dispatch.MessageDispatcher
import flow.CollectFrame
import flow.Collector
import flow.StateCell
import flow.Stream
import io.sentry.android.core.SentryPerformanceProvider
import java.net.InetAddress
import java.net.URI
import java.nio.ByteBuffer
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.Arrays
import java.util.Calendar
import java.util.Currency
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.Objects
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicIntegerArray
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import localization.LocalizedStrings
import messaging.MessageChannel
import messaging.MessageHandler
import messaging.QueueOptions
import messaging.ReplyCallback
import operators.ForwardingCollector
import results.ResultChecks
import status.EmptyStatus
import status.FinalStatus
import status.LeveledStatus
import status.ResetStatus
import status.Status
import suspension.ContinuationBase
import suspension.SuspendBody
import views.HostView

class j3 : q0_2, io.sentry.android.replay.util.d_2, a2_2, Stream, MessageChannel {

    /**
     * Mode code fixed at construction. C and toString branch on it, and the constructor uses it to
     * choose which object e holds.
     */
    @JvmField
    val d: Int

    /**
     * Backing object of this instance. Which constructor was used and which mode was given decide
     * its runtime type.
     */
    @JvmField
    var e: Any? = null

    constructor(type: Int) {
        d = type
        // Type codes without a branch of their own, including 0, get a fresh single-thread
        // scheduled executor, which o, submit, i and isClosed then use.
        when (type) {
            2 -> e = io.sentry.android.core.c0_2(u1_2.d)
            4 -> e = Handler(Looper.getMainLooper())

            6 -> e = io.sentry.util.c_2(androidx.lifecycle.s_2(24))
            7 -> e = io.sentry.transport.o_2()
            16 -> e = AtomicInteger(0)
            // The cell starts at EmptyStatus, so the first J call always replaces it with the
            // given status.
            18 -> e = StateCell(EmptyStatus.INSTANCE)
            else -> e = Executors.newSingleThreadScheduledExecutor(b0_2(1))
        }
    }

    /**
     * Sets only the mode. e stays null until it is written through the field.
     */
    constructor(type: Int, flag: Boolean) {
        d = type
    }

    /**
     * The value must be the object that the methods used with this mode cast e to, for example a
     * Layout, a MessageDispatcher or a LocalizedStrings.
     */
    constructor(type: Int, value: Any?) {
        d = type
        e = value
    }

    constructor(map: HashMap<*, *>) {
        // The caller's map is the root container at the bottom of the stack, so top-level
        // name/value pairs end up in it. For example, D("a") then f(1) leaves root["a"] = 1 and
        // only root on the stack.
        d = 8
        val deque = ArrayDeque<Any?>()
        e = deque
        deque.addLast(map)
    }

    constructor(function: Function2<*, *, *>) {
        d = 11
        // Mode 11: C calls this block with a checked collector.
        e = function as SuspendBody
    }

    override fun q(value: String?): a2_2 {
        F(value)
        return this
    }

    /**
     * Pushes a pending key. The next F pops it and puts its value into the map beneath it.
     */
    override fun D(name: String?): a2_2 {
        (e as ArrayDeque<Any?>).add(name)
        return this
    }

    override fun k(number: Number?): a2_2 {
        F(number)
        return this
    }

    override fun m(value: Double): a2_2 {
        F(value)
        return this
    }

    override fun f(value: Long): a2_2 {
        F(value)
        return this
    }

    override fun A(value: Boolean?): a2_2 {
        F(value)
        return this
    }

    override fun E(value: Boolean): a2_2 {
        F(value)
        return this
    }

    override fun G(): a2_2 {
        // Pops the top container and stores it into the one below it, which closes a map opened by
        // u.
        F((e as ArrayDeque<Any?>).removeLast())
        return this
    }

    override fun u(): a2_2 {
        (e as ArrayDeque<Any?>).addLast(HashMap<Any?, Any?>())
        return this
    }

    /**
     * Returns without changing the stack.
     */
    override fun p(): a2_2 {
        return this
    }

    override fun w(logger: ILogger, value: Any?): a2_2 {
        K(logger, value)
        return this
    }

    override fun v(z: Boolean) {
    }

    /**
     * Stores a value into the open container on top of the stack: appended to a list,
     * or put into the map below a pending key.
     */
    fun F(value: Any?) {
        val stack = e as ArrayDeque<Any?>
        // peekLast gives null on an empty stack, which matches neither check and reaches the last
        // message.
        val top = stack.peekLast()
        if (top is MutableList<*>) {
            (top as MutableList<Any?>).add(value)
            return
        }
        // A String on top is a pending key pushed by D or I. It is popped, so the map beneath it
        // stays open for further keys.
        if (top is String) {
            val key = stack.removeLast() as String
            val parent = stack.peekLast()
            if (parent != null) {
                if (parent is MutableMap<*, *>) {
                    (parent as MutableMap<Any?, Any?>).put(key, value)
                    return
                }
                // The value is not stored when the element under the key is not a map or is
                // missing.
                androidx.lifecycle.s_2.h("Stack element is not a Map.")
                return
            }
            androidx.lifecycle.s_2.h("Stack is empty.")
            return
        }
        androidx.lifecycle.s_2.h("Invalid stack state, expected array or string on top")
    }

    /**
     * The list is pushed so that each K call appends to it. Popping it and passing it to F then
     * stores it in the enclosing container. For example, with root and "k" on the stack, [1, "x"]
     * gives root["k"] = [1, "x"].
     */
    fun H(logger: ILogger, value: Collection<*>) {
        val stack = e as ArrayDeque<Any?>
        stack.add(ArrayList<Any?>())
        for (item in value) {
            K(logger, item)
        }
        F(stack.removeLast())
    }

    fun I(logger: ILogger, value: Map<*, *>) {
        val stack = e as ArrayDeque<Any?>
        stack.addLast(HashMap<Any?, Any?>())
        // Only String keys are written. Entries with any other key type are skipped without a log.
        for (key in value.keys) {
            if (key is String) {
                stack.add(key)
                K(logger, value[key])
            }
        }
        // The finished map is stored under whatever key or list sits below it.
        F(stack.removeLast())
    }

    /**
     * Merges status into the cell: an EmptyStatus or ResetStatus is replaced, a LeveledStatus is
     * replaced only by a status with a higher level, and a FinalStatus is kept. Any other current
     * value, null included, throws NoWhenBranchMatchedException. The loop reads again whenever
     * another thread changes the cell between the read and the compareAndSet.
     */
    fun J(status: Status) {
        val cell = e as StateCell
        var current: Any?
        var next: Any?
        // Retries until the chosen status is swapped in atomically
        do {
            current = StateCell.valueField.get(cell)
            next = Markers.NULL
            // The cell stores Markers.NULL in place of null. It is mapped to null for the type
            // checks and mapped back before compareAndSet, which must compare against the stored
            // object.
            if (current === next) {
                current = null
            }
            var chosen = current as Status?
            if (if (chosen is ResetStatus) false else chosen != EmptyStatus.INSTANCE) {
                if (chosen !is LeveledStatus) {
                    if (chosen !is FinalStatus) {
                        throw NoWhenBranchMatchedException()
                    }
                } else if (status.level > chosen.level) {
                    chosen = status
                }
            } else {
                chosen = status
            }
            if (current == null) {
                current = Markers.NULL
            }
            // When a FinalStatus or a higher-level status is kept, next equals current, so the
            // compareAndSet writes back the same object and the cell is unchanged.
            if (chosen != null) {
                next = chosen
            }
        } while (!cell.compareAndSet(current, next))
    }

    /**
     * Checks run in order: l1_2 comes before Collection, so a type that is both serializes itself,
     * and arrays are checked before Map. Number subclasses are passed to F unconverted.
     */
    fun K(logger: ILogger, value: Any?) {
        when (value) {
            null -> F(null)
            is Char -> F(value.toString())
            is String -> F(value)
            is Boolean -> F(value)
            is Number -> F(value)

            is Date -> {
                try {
                    // On a conversion failure the error is logged and null is written, so a
                    // pending key above the container is still consumed.
                    F(io.sentry.config.a_2.s(value))
                } catch (ex: Exception) {
                    logger.m(o3.ERROR, "Error when serializing Date", ex)
                    F(null)
                }
            }

            is TimeZone -> {
                try {
                    F(value.id)
                } catch (ex: Exception) {
                    logger.m(o3.ERROR, "Error when serializing TimeZone", ex)
                    F(null)
                }
            }

            is l1_2 -> {
                // The object writes itself back through this writer, usually with D, F, u and G.
                value.serialize(this, logger)
            }

            is Collection<*> -> H(logger, value)

            else -> when {
                value.javaClass.isArray -> {
                    // The cast accepts only arrays of references. A primitive array such as an
                    // IntArray throws ClassCastException here.
                    H(logger, Arrays.asList(*(value as Array<Any?>)))
                    return
                }

                value is Map<*, *> -> I(logger, value)
                value is Locale -> F(value.toString())
                value is AtomicIntegerArray -> H(logger, io.sentry.util.a_2.a(value))
                value is AtomicBoolean -> F(value.get())
                value is URI -> F(value.toString())
                value is InetAddress -> F(value.toString())
                value is UUID -> F(value.toString())
                value is Currency -> F(value.toString())
                value is Calendar -> I(logger, io.sentry.util.a_2.b(value))
                // Enum constants are written as their toString, which is the constant name unless
                // the enum overrides it.
                value.javaClass.isEnum -> F(value.toString())

                else -> {
                    // Unsupported types are logged at WARNING and no value is written.
                    logger.h(o3.WARNING, "Failed serializing unknown object.", value)
                }
            }
        }
    }

    /**
     * Looks up a string resource by its name, in the locale for languageTag when one is given.
     * Returns null when the package has no string resource with that name, because getIdentifier
     * gives 0 in that case.
     */
    fun B(name: String, languageTag: String?): String? {
        val baseContext = (e as LocalizedStrings).context
        val context: Context
        if (languageTag != null) {
            val locale = LocalizedStrings.localeFor(languageTag)
            // The configuration is copied, so changing its locale leaves the base context's
            // resources unchanged.
            val configuration = Configuration(baseContext.resources.configuration)
            configuration.setLocale(locale)
            context = baseContext.createConfigurationContext(configuration)
        } else {
            context = baseContext
        }
        // The resource is always looked up in the base context's package, even when a localized
        // context is used.
        val packageName = baseContext.packageName
        val identifier = context.resources.getIdentifier(name, "string", packageName)
        if (identifier != 0) {
            return context.resources.getString(identifier)
        }
        return null
    }

    /**
     * Mode 11 runs the stored block with a checked collector. Mode 13 collects from a Stream
     * through a mode-0 forwarder, and all other modes collect from a debugmeta.c_2 through a
     * mode-1 forwarder.
     */
    override fun C(collector: Collector, continuation: Continuation<Any?>): Any? {
        when (d) {
            11 -> {
                // Reuses the frame when resumed, else starts a new one
                val frame: CollectFrame
                // The sign bit in label marks a frame that is being resumed. Clearing it gives the
                // real step, for example 1 + Int.MIN_VALUE becomes 1.
                if (continuation is CollectFrame && (continuation.label and Int.MIN_VALUE) != 0) {
                    continuation.label -= Int.MIN_VALUE
                    frame = continuation
                } else {
                    frame = CollectFrame(this, continuation)
                }
                val result = frame.result
                val safeCollector: ContinuationBase = when (frame.label) {
                    0 -> {
                        ResultChecks.throwOnFailure(result)
                        // The collector is bound to the frame's context. It is released on normal
                        // completion and on any exception, but not while the block is suspended.
                        val checked = CheckedCollector(collector, Objects.requireNonNull(frame.context))
                        val outcome = try {
                            frame.collector = checked
                            // Storing the collector and setting label 1 before the call lets a
                            // resume continue at branch 1 and release that same collector.
                            frame.label = 1
                            (e as Function2<Any?, Any?, Any?>).invoke(checked, frame)
                        } catch (t: Throwable) {
                            checked.release()
                            throw t
                        }
                        // The release is deferred until the frame is resumed at label 1.
                        if (outcome === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                        checked
                    }

                    1 -> {
                        val resumed = frame.collector
                        try {
                            ResultChecks.throwOnFailure(result)
                        } catch (t: Throwable) {
                            resumed.release()
                            throw t
                        }
                        resumed
                    }

                    else -> {
                        androidx.lifecycle.s_2.h("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                safeCollector.release()
                return Unit
            }

            13 -> {
                val outcome = (e as Stream).C(ForwardingCollector(collector, 0), continuation)
                // Any result that is not a suspension becomes Unit.
                return if (outcome !== COROUTINE_SUSPENDED) Unit else outcome
            }

            else -> {
                val outcome = (e as io.sentry.internal.debugmeta.c_2).C(ForwardingCollector(collector, 1), continuation)
                return if (outcome !== COROUTINE_SUSPENDED) Unit else outcome
            }
        }
    }

    override fun a(options: QueueOptions): io.sentry.hints.i_2 {
        return (e as MessageDispatcher).a(options)
    }

    override fun h(channel: String, handler: MessageHandler?, taskQueue: io.sentry.hints.i_2?) {
        (e as MessageDispatcher).h(channel, handler, taskQueue)
    }

    /**
     * Registers the handler with no task queue.
     */
    override fun l(channel: String, handler: MessageHandler?) {
        (e as MessageDispatcher).h(channel, handler, null)
    }

    override fun n(channel: String, buffer: ByteBuffer?, callback: ReplyCallback?) {
        (e as MessageDispatcher).n(channel, buffer, callback)
    }

    override fun o(runnable: Runnable, delayMillis: Long): Future<*> {
        // The delay is in milliseconds.
        return (e as ScheduledExecutorService).schedule(runnable, delayMillis, TimeUnit.MILLISECONDS)
    }

    override fun submit(runnable: Runnable): Future<*> {
        return (e as ScheduledExecutorService).submit(runnable)
    }

    /**
     * Stops the executor, waits up to timeoutMillis for running tasks, then forces shutdown. An
     * interrupt also forces shutdown and restores the thread's interrupt flag.
     */
    override fun i(timeoutMillis: Long) {
        // Locking on the executor keeps shutdown and the isShutdown check in isClosed from
        // interleaving. A second close finds the executor already shut down and does nothing.
        synchronized(e as ScheduledExecutorService) {
            val executor = e as ScheduledExecutorService
            if (!executor.isShutdown) {
                executor.shutdown()
                try {
                    // awaitTermination returns false when tasks are still running after
                    // timeoutMillis, which forces shutdownNow.
                    if (!executor.awaitTermination(timeoutMillis, TimeUnit.MILLISECONDS)) {
                        executor.shutdownNow()
                    }
                } catch (ex: InterruptedException) {
                    executor.shutdownNow()
                    Thread.currentThread().interrupt()
                }
            }
        }
    }

    override fun isClosed(): Boolean {
        synchronized(e as ScheduledExecutorService) {
            return (e as ScheduledExecutorService).isShutdown
        }
    }

    override fun s(line: Int): Int {
        // The line methods pass a line index straight to the Layout.
        return (e as Layout).getLineBottom(line)
    }

    override fun e(line: Int): Int {
        return (e as Layout).getLineVisibleEnd(line)
    }

    override fun g(line: Int): Int {
        return (e as Layout).getLineTop(line)
    }

    override fun c(): Int {
        return (e as Layout).lineCount
    }

    override fun r(line: Int): Int {
        return (e as Layout).getEllipsisCount(line)
    }

    /**
     * Only the offset is used, and the line is ignored.
     */
    override fun j(line: Int, offset: Int): Float {
        return (e as Layout).getPrimaryHorizontal(offset)
    }

    override fun b(line: Int): Int {
        return (e as Layout).getLineStart(line)
    }

    /** Opaque color of the foreground span covering the longest text range, if any. */
    override fun d(): Int? {
        // Spans whose start or end is -1 are skipped. On equal lengths the first span returned
        // wins. For example, spans of lengths 3 and 5 give the color of the 5-long one.
        val layout = e as Layout
        if (layout.text is Spanned) {
            val spans = (layout.text as Spanned).getSpans(
                0,
                layout.text.length,
                ForegroundColorSpan::class.java
            )
            var longest = Int.MIN_VALUE
            var color: Int? = null
            for (span in spans) {
                val startPos = (layout.text as Spanned).getSpanStart(span)
                val endPos = (layout.text as Spanned).getSpanEnd(span)
                if (startPos != -1 && endPos != -1) {
                    val len = endPos - startPos
                    if (len > longest) {
                        color = span.foregroundColor
                        longest = len
                    }
                }
            }
            if (color != null) {
                // The OR sets the alpha byte to 0xFF, for example 0x80FF0000 becomes 0xFFFF0000.
                return color or -0x1000000
            }
        }
        return null
    }

    /**
     * Sets the pointer icon for a cursor name on the host held by the debugmeta.c_2 in e. The host
     * must be both a PointerIconHost and a HostView. The name table is built on the first call and
     * kept in the static c_2.f, which all instances share.
     */
    fun t(name: String) {
        val host = (e as io.sentry.internal.debugmeta.c_2).d as PointerIconHost
        val basic: Int = PointerIcon.TYPE_ARROW
        if (io.sentry.internal.debugmeta.c_2.f == null) {
            val cursors = CursorNameMap(0)
            cursors.put("alias", PointerIcon.TYPE_ALIAS)
            cursors.put("allScroll", PointerIcon.TYPE_ALL_SCROLL)
            cursors.put("basic", basic)
            cursors.put("cell", PointerIcon.TYPE_CELL)
            cursors.put("click", PointerIcon.TYPE_HAND)
            cursors.put("contextMenu", PointerIcon.TYPE_CONTEXT_MENU)
            cursors.put("copy", PointerIcon.TYPE_COPY)
            cursors.put("forbidden", PointerIcon.TYPE_NO_DROP)
            cursors.put("grab", PointerIcon.TYPE_GRAB)
            cursors.put("grabbing", PointerIcon.TYPE_GRABBING)
            cursors.put("help", PointerIcon.TYPE_HELP)
            // Some names map to the same icon: "move" matches "allScroll", and the resize names
            // share four double-arrow types.
            cursors.put("move", PointerIcon.TYPE_ALL_SCROLL)
            cursors.put("none", PointerIcon.TYPE_NULL)
            cursors.put("noDrop", PointerIcon.TYPE_NO_DROP)
            cursors.put("precise", PointerIcon.TYPE_CROSSHAIR)
            cursors.put("text", PointerIcon.TYPE_TEXT)
            cursors.put("resizeColumn", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW)
            cursors.put("resizeDown", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW)
            cursors.put("resizeDownLeft", PointerIcon.TYPE_TOP_RIGHT_DIAGONAL_DOUBLE_ARROW)
            cursors.put("resizeDownRight", PointerIcon.TYPE_TOP_LEFT_DIAGONAL_DOUBLE_ARROW)
            cursors.put("resizeLeft", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW)
            cursors.put("resizeLeftRight", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW)
            cursors.put("resizeRight", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW)
            cursors.put("resizeRow", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW)
            cursors.put("resizeUp", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW)
            cursors.put("resizeUpDown", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW)
            cursors.put("resizeUpLeft", PointerIcon.TYPE_TOP_LEFT_DIAGONAL_DOUBLE_ARROW)
            cursors.put("resizeUpRight", PointerIcon.TYPE_TOP_RIGHT_DIAGONAL_DOUBLE_ARROW)
            cursors.put("resizeUpLeftDownRight", PointerIcon.TYPE_TOP_LEFT_DIAGONAL_DOUBLE_ARROW)
            cursors.put("resizeUpRightDownLeft", PointerIcon.TYPE_TOP_RIGHT_DIAGONAL_DOUBLE_ARROW)
            cursors.put("verticalText", PointerIcon.TYPE_VERTICAL_TEXT)
            cursors.put("wait", PointerIcon.TYPE_WAIT)
            cursors.put("zoomIn", PointerIcon.TYPE_ZOOM_IN)
            cursors.put("zoomOut", PointerIcon.TYPE_ZOOM_OUT)
            io.sentry.internal.debugmeta.c_2.f = cursors
        }
        // A name missing from the table falls back to the arrow icon.
        val iconType = io.sentry.internal.debugmeta.c_2.f.getOrDefault(name, basic)
        host.setPointerIcon(PointerIcon.getSystemIcon((host as HostView).context, iconType))
    }

    override fun toString(): String {
        return when (d) {
            // Mode 14 shows e in angle brackets, for example "abc" becomes "<abc>".
            14 -> "<" + (e as String) + ">"
            else -> super.toString()
        }
    }

    /**
     * Only on API levels O through P, a call whose calling package is missing or differs from the
     * provider's own package throws SecurityException. Calls on other API levels are not checked.
     */
    fun x(provider: SentryPerformanceProvider) {
        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt >= Build.VERSION_CODES.O && sdkInt <= Build.VERSION_CODES.P) {
            val callingPkg = provider.callingPackage
            // The !! throws NullPointerException when the provider has no context.
            val packageName = provider.context!!.packageName
            if (callingPkg == null || callingPkg != packageName) {
                throw SecurityException("Provider does not allow for granting of Uri permissions")
            }
        }
    }

    /**
     * Reads the status once, without retrying, and maps the Markers.NULL marker back to null.
     */
    fun y(): Status? {
        val cell = e as StateCell
        val value = StateCell.valueField.get(cell)
        return (if (value === Markers.NULL) null else value) as Status?
    }

    companion object {
        /**
         * Builds an exception record from throwable. The class name loses its package prefix, so
         * java.lang.IllegalStateException becomes IllegalStateException, and a nested class keeps
         * its $ suffix.
         */
        @JvmStatic
        fun z(
            throwable: Throwable,
            details: io.sentry.protocol.j_2?,
            threadId: Long?,
            frames: List<Any?>?,
            snapshot: Boolean
        ): io.sentry.protocol.s_2 {
            val packageObj = throwable.javaClass.getPackage()
            var name = throwable.javaClass.name
            val result = io.sentry.protocol.s_2()
            val message = throwable.message
            if (packageObj != null) {
                name = name.replace(packageObj.name + ".", "")
            }
            val packageName: String? = if (packageObj != null) packageObj.name else null
            // A stack trace is attached only when frames is non-empty. Its f flag is set only when
            // snapshot is true.
            if (frames != null && !frames.isEmpty()) {
                val stacktrace = io.sentry.protocol.y(frames)
                if (snapshot) {
                    stacktrace.f = true
                }
                result.h = stacktrace
            }
            // The thread id, short name, details, package name and message are copied as given,
            // and any of them may be null.
            result.g = threadId
            result.d = name
            result.i = details
            result.f = packageName
            result.e = message
            return result
        }
    }
}
