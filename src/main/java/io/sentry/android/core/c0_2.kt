package io.sentry.android.core

import io.sentry.u1_2

/** The backing object of j3(2); nothing in these files reads it. */
class c0_2(value: u1_2.d)
