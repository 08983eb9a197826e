package e.b.a.i

import android.view.View

/** Stand-in for the options picker's listener: called with the chosen index. */
fun interface d_2 {
    fun a(options1: Int, options2: Int, options3: Int, view: View?)
}
