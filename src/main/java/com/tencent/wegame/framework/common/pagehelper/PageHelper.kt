/*
 * Shows one full-size state view, a spinner or an error text, added last over the root's other
 * children; showContent just removes it. Each call first removes the previous state view, so at
 * most one is attached.
 */
package com.tencent.wegame.framework.common.pagehelper

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

class PageHelper(private val root: ViewGroup) {

    private var stateView: View? = null

    private fun show(view: View?) {
        root.removeView(stateView)
        stateView = view?.also { root.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) }
    }

    fun showLoading() = show(ProgressBar(root.context))

    fun showContent() = show(null)

    /**
     * Without retry the error text does not respond to taps; with it, a tap anywhere on the text
     * calls retry.
     */
    fun showError(code: Int, msg: String, retry: (() -> Unit)? = null) = show(TextView(root.context).apply {
        text = msg
        gravity = Gravity.CENTER
        if (retry != null) setOnClickListener { retry() }
    })

    companion object {
        fun defaultErrorCode() = -1

        fun defaultErrorMsg() = "Loading failed, tap to retry"
    }
}
