package io.sentry

/** Writes a tree of objects: names and values, with u and G opening and closing an object. */
interface a2_2 {
    fun q(value: String?): a2_2

    fun D(name: String?): a2_2

    fun k(number: Number?): a2_2

    fun m(value: Double): a2_2

    fun f(value: Long): a2_2

    fun A(value: Boolean?): a2_2

    fun E(value: Boolean): a2_2

    fun G(): a2_2

    fun u(): a2_2

    fun p(): a2_2

    fun w(logger: ILogger, value: Any?): a2_2

    fun v(z: Boolean)
}
