/*
 * Turns an empty url into null; a null url stays null.
 */
package com.tencent.wegame.minepage

object ImageUrlHelper {
    /** The image server serves one size, so [size] leaves the url as it is. */
    fun getSizedUrl(url: String?, size: Int) = url?.ifEmpty { null }
}
