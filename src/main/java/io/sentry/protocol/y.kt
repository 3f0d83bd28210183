package io.sentry.protocol

/** A stack trace; f flags it as a snapshot. */
class y(@JvmField val frames: List<Any?>) {
    var f: Boolean? = null
}
