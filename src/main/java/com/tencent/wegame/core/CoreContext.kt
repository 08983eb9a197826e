/*
 * Hands out the WGAuthManager object whose userId the standings code reads.
 */
package com.tencent.wegame.core

object CoreContext {
    fun getWGAuthManager() = WGAuthManager
}
