package io.sentry.util

import androidx.lifecycle.s_2

/** The backing object of j3(6); nothing in these files reads it. */
class c_2(value: s_2)
