/*
 * Statuses carry a level: EmptyStatus and ResetStatus report 0, while LeveledStatus and
 * FinalStatus take theirs from the constructor.
 */
package status

interface Status {
    val level: Int
}

enum class EmptyStatus : Status {
    INSTANCE;

    override val level: Int
        get() = 0
}

class ResetStatus : Status {
    override val level: Int
        get() = 0
}

class LeveledStatus(override val level: Int) : Status

class FinalStatus(override val level: Int) : Status
