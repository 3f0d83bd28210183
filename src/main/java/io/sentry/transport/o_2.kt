package io.sentry.transport

/** The backing object of j3(7); nothing in these files reads it. */
class o_2
