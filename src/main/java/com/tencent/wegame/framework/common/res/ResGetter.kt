/*
 * The context must be set before getString is called; LOLDataApp.onCreate sets it.
 */
package com.tencent.wegame.framework.common.res

import android.content.Context

object ResGetter {
    lateinit var context: Context

    fun getString(resId: Int): String = context.getString(resId)
}
