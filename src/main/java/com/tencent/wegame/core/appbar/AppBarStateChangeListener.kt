/*
 * Maps each AppBarLayout offset update to a state and reports it every time, even when the state
 * has not changed.
 */
package com.tencent.wegame.core.appbar

import android.support.design.widget.AppBarLayout

abstract class AppBarStateChangeListener : AppBarLayout.OnOffsetChangedListener {

    enum class State { EXPANDED, COLLAPSED, IDLE }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
        // Offsets run from 0 down to -totalScrollRange; for example, a range of 200 and an offset
        // of -120 give IDLE.
        onStateChanged(appBarLayout, when {
            offset == 0 -> State.EXPANDED
            -offset >= appBarLayout.totalScrollRange -> State.COLLAPSED
            else -> State.IDLE
        })
    }

    abstract fun onStateChanged(appBarLayout: AppBarLayout, state: State)
}
