package io.sentry

/** u1_2.d is what j3(2) hands to c0_2. */
class u1_2 {
    object d
}
