package io.sentry.protocol

/** The mechanism that caught an exception. */
class j_2
