/*
 * Lets cursor code set a PointerIcon, or null, on whatever implements it.
 */
package cursor

import android.view.PointerIcon

interface PointerIconHost {
    fun setPointerIcon(icon: PointerIcon?)
}
