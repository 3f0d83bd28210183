package io.sentry.android.replay.util

/** Reads the lines of a text layout. */
interface d_2 {
    /** Line bottom. */
    fun s(i: Int): Int

    /** Visible end of the line. */
    fun e(i: Int): Int

    /** Line top. */
    fun g(i: Int): Int

    /** Line count. */
    fun c(): Int

    /** Ellipsis count of the line. */
    fun r(i: Int): Int

    /** Horizontal position of offset i2. */
    fun j(i: Int, i2: Int): Float

    /** Line start. */
    fun b(i: Int): Int

    /** Colour of the dominant foreground span, or null. */
    fun d(): Int?
}
