package io.sentry.hints

import io.sentry.b0_2
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** A task queue: runs what it is given, in order, on its own background thread. */
class i_2 : Executor by Executors.newSingleThreadExecutor(b0_2(1))
