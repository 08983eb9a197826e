/*
 * Collection size checks that accept null, dp and sp conversions rounded to the nearest whole
 * number with the system display metrics, and a fallback for null or empty strings.
 */
package lib.base.framework.util

import android.content.res.Resources

object CollectionUtils {
    fun size(collection: Collection<*>?) = collection?.size ?: 0

    fun isEmpty(collection: Collection<*>?) = size(collection) == 0
}

object SizeUtils {
    private val metrics get() = Resources.getSystem().displayMetrics

    /**
     * For example, a density of 2.0 and 10 dp give 20.5, which becomes 20.
     */
    fun dp2px(dp: Int) = (dp * metrics.density + 0.5f).toInt()

    fun px2sp(px: Float) = (px / metrics.scaledDensity + 0.5f).toInt()
}

fun String?.orDefault(default: String): String = if (isNullOrEmpty()) default else this
