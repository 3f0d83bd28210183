package io.sentry

/** Handed in by the caller. */
interface ILogger {
    fun m(level: o3, message: String, throwable: Throwable?)

    fun h(level: o3, message: String, vararg args: Any?)
}
