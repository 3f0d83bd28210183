package views

import android.content.Context
import android.view.View
import cursor.PointerIconHost

/** A view that takes pointer icons through View.setPointerIcon. */
class HostView(context: Context) : View(context), PointerIconHost
