package cursor

/** Cursor names to system pointer icon types. */
class CursorNameMap(initialCapacity: Int) : HashMap<String, Int>(initialCapacity)
