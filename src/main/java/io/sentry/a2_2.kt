package io.sentry

/** Writes a tree of objects: names and values, with u and G opening and closing an object. */
interface a2_2 {
    fun q(s: String?): a2_2

    fun D(s: String?): a2_2

    fun k(number: Number?): a2_2

    fun m(d: Double): a2_2

    fun f(l: Long): a2_2

    fun A(b: Boolean?): a2_2

    fun E(z: Boolean): a2_2

    fun G(): a2_2

    fun u(): a2_2

    fun p(): a2_2

    fun w(logger: ILogger, o: Any?): a2_2

    fun v(z: Boolean)
}
