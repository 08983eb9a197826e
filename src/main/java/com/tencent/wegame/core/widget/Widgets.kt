/*
 * Small UI helpers: a dialog base class, a dialog that shows only a spinner, and short toasts that
 * are skipped when there is no activity.
 */
package com.tencent.wegame.core.widget

import android.app.Activity
import android.app.Dialog
import android.app.Fragment
import android.content.Context
import android.widget.ProgressBar
import android.widget.Toast

open class BaseDialog(context: Context) : Dialog(context)

class LoadingDialog(context: Context) : BaseDialog(context) {
    init {
        setContentView(ProgressBar(context))
    }
}

object ToastHelper {
    fun showOnActivity(activity: Activity?, text: String) {
        activity?.let { Toast.makeText(it, text, Toast.LENGTH_SHORT).show() }
    }

    /**
     * A fragment that is not attached to an activity has a null activity, so no toast is shown.
     */
    fun showOnFragment(fragment: Fragment, text: String) = showOnActivity(fragment.activity, text)
}
