/*
 * Launches the activity with no extras, runs the main looper one second ahead so the answers
 * arrive, and prints the shown texts. screen collects the trimmed text of every shown TextView,
 * depth first in child order.
 */
package com.tencent.wegame.gamepage

import android.view.*
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Starts the app as its launcher does and prints what the screen shows. */
@RunWith(RobolectricTestRunner::class)
class LOLDataStart {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(LOLDataActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        println(screen(activity.window.decorView).joinToString("\n"))
    }
}

/** The texts of the shown views, top to bottom. */
fun screen(view: View): List<String> = when {
    // A hidden parent hides its whole subtree, so its children are not visited.
    !view.isShown -> emptyList()
    view is TextView -> listOf(view.text.trim().toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { screen(view.getChildAt(it)) }
    else -> emptyList()
}
