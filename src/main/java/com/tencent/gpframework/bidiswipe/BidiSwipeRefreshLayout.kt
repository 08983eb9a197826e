/*
 * Extends the pull-to-refresh layout: when a nested scrolling child has reached its end and
 * scrolls on, it calls onLoadMore on the listener given to setOnRefreshListener.
 */
package com.tencent.gpframework.bidiswipe

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.util.AttributeSet
import android.view.View

/** Pulling down at the top refreshes; pulling up at the end of the list loads more. */
class BidiSwipeRefreshLayout(context: Context, attrs: AttributeSet?) : SwipeRefreshLayout(context, attrs) {

    interface OnRefreshListener : SwipeRefreshLayout.OnRefreshListener {
        fun onLoadMore()
    }

    var listener: OnRefreshListener? = null
        private set
    var isLoading = false
    private var loadEnabled = true

    fun setOnRefreshListener(listener: OnRefreshListener) {
        this.listener = listener
        super.setOnRefreshListener(listener)
    }

    fun setLoadEnabled(enabled: Boolean) {
        loadEnabled = enabled
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed)
        // A dy the child could not use means it was already at its end. Only the owner clears
        // isLoading, so one load runs at a time and none starts during a refresh.
        if (dyUnconsumed > 0 && loadEnabled && !isLoading && !isRefreshing) {
            isLoading = true
            listener?.onLoadMore()
        }
    }
}
