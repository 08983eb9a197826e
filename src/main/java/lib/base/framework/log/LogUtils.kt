/*
 * Each Logger writes messages to Android's debug log under the tag it was built with.
 */
package lib.base.framework.log

import android.util.Log

object LogUtils {
    class Logger(private val tag: String) {
        fun log(msg: String) {
            Log.d(tag, msg)
        }
    }
}
