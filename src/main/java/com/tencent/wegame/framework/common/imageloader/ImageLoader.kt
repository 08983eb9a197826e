/*
 * Downloads and decodes the url on a new thread, then sets the bitmap on the view from the main
 * looper; with returns the same object, so calls chain.
 */
package com.tencent.wegame.framework.common.imageloader

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import java.net.URL
import kotlin.concurrent.thread

object ImageLoader {
    fun with(context: Context) = this

    fun load(url: String) = Request(url)

    class Request(private val url: String) {
        fun into(view: ImageView) {
            thread {
                // Any failure gives null, which leaves the view unchanged.
                val bitmap = runCatching { URL(url).openStream().use(BitmapFactory::decodeStream) }.getOrNull()
                if (bitmap != null) Handler(Looper.getMainLooper()).post { view.setImageBitmap(bitmap) }
            }
        }
    }
}
