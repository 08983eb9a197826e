package e.b.a.g

import android.app.AlertDialog
import android.content.Context
import e.b.a.i.d_2

/** Stand-in for the options picker's builder: the styling setters are taken and not used. */
class a_2(private val context: Context, private val listener: d_2) {
    fun a(value: Float) = this
    fun a(value: Boolean) = this
    fun a(value: Int) = this
    fun b(value: Int) = this
    fun c(value: Int) = this
    fun d(value: Int) = this
    fun e(value: Int) = this
    fun f(value: Int) = this
    fun g(value: Int) = this
    fun h(value: Int) = this
    fun i(value: Int) = this
    fun j(value: Int) = this
    fun k(value: Int) = this
    fun a() = OptionsPicker(context, listener)
}

class OptionsPicker(private val context: Context, private val listener: d_2) {
    private var selected = -1
    private var items = emptyList<String>()

    fun b(index: Int) {
        selected = index
    }

    fun a(items: List<String>) {
        this.items = items
    }

    fun j() {
        AlertDialog.Builder(context).setSingleChoiceItems(items.toTypedArray(), selected) { dialog, which ->
            dialog.dismiss()
            listener.a(which, 0, 0, (dialog as AlertDialog).listView)
        }.show()
    }
}
