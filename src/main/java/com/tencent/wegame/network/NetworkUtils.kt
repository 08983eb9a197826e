/*
 * Reports whether the active network is connected; with no active network the nullable check is
 * compared with true, so it gives false.
 */
package com.tencent.wegame.network

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {
    fun isNetworkAvailable(context: Context) =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true
}
