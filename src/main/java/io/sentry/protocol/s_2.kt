package io.sentry.protocol

/** An exception record. */
class s_2 {
    /** Type name without its package. */
    var d: String? = null

    /** Message. */
    var e: String? = null

    /** Package. */
    var f: String? = null

    /** Thread id. */
    var g: Long? = null

    /** Stack trace. */
    var h: y? = null

    /** Mechanism. */
    var i: j_2? = null
}
