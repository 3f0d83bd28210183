package io.sentry

/** A value that writes itself. */
interface l1_2 {
    fun serialize(writer: a2_2, logger: ILogger)
}
