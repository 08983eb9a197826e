/*
 * Falls back to a fixed id when the property is not set.
 */
package com.tencent.wegame.core

/** Stand-in for the sign-in service: the signed-in user is the system property "wg.userId". */
object WGAuthManager {
    val userId: String get() = System.getProperty("wg.userId", "10001")
}
