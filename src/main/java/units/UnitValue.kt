package units

object UnitValue {
    @JvmField
    val INSTANCE: Unit = Unit
}
