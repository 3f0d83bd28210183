package io.sentry.android.replay.util

/** Reads the lines of a text layout. */
interface d_2 {
    /** Line bottom. */
    fun s(line: Int): Int

    /** Visible end of the line. */
    fun e(line: Int): Int

    /** Line top. */
    fun g(line: Int): Int

    /** Line count. */
    fun c(): Int

    /** Ellipsis count of the line. */
    fun r(line: Int): Int

    /** Horizontal position of the offset. */
    fun j(line: Int, offset: Int): Float

    /** Line start. */
    fun b(line: Int): Int

    /** Colour of the dominant foreground span, or null. */
    fun d(): Int?
}
