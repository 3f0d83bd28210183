package io.sentry

/** Log levels. */
enum class o3 {
    WARNING,
    ERROR
}
