/*
 * Shows the items in a single-choice dialog that closes on a tap and reports the index as
 * options1, with 0 for the others.
 */
package com.bigkoo.pickerview

import android.app.AlertDialog
import android.content.Context
import android.view.View

/** Stand-in for the options picker library: the styling setters are taken and not used. */
class OptionsPickerBuilder(private val context: Context, private val listener: OnOptionsSelectListener) {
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
    fun build() = OptionsPickerView(context, listener)
}

class OptionsPickerView(private val context: Context, private val listener: OnOptionsSelectListener) {
    private var selected = -1
    private var items = emptyList<String>()

    fun setSelectOptions(index: Int) {
        selected = index
    }

    fun setPicker(items: List<String>) {
        this.items = items
    }

    fun show() {
        AlertDialog.Builder(context).setSingleChoiceItems(items.toTypedArray(), selected) { dialog, which ->
            dialog.dismiss()
            listener.onOptionsSelect(which, 0, 0, (dialog as AlertDialog).listView)
        }.show()
    }
}

fun interface OnOptionsSelectListener {
    fun onOptionsSelect(options1: Int, options2: Int, options3: Int, view: View?)
}
