/*
 * RefreshSponsor calls load on every controller and reports once, after the last answer: success
 * only if all succeeded, and hasMore if any has more. With no controllers it never reports.
 * LoadMoreSponsor passes each answer straight on, so onLoadMoreFinished runs once for each
 * controller that answers; the base loadMore never answers.
 */
package lib.base.framework.ui.sponsor

import lib.base.framework.ui.controller.SectionListController

/** Reloads every part of the list from its first page; finishes when all have answered. */
abstract class RefreshSponsor(private val list: SectionListController) {
    fun refresh() {
        val controllers = list.controllers
        var left = controllers.size
        var success = true
        var hasMore = false
        for (controller in controllers) {
            controller.load { ok, more ->
                success = success && ok
                hasMore = hasMore || more
                if (--left == 0) onRefreshFinished(success, hasMore)
            }
        }
    }

    abstract fun onRefreshFinished(success: Boolean, hasMore: Boolean)
}

/** Loads the next page of the paged part of the list. */
abstract class LoadMoreSponsor(private val list: SectionListController) {
    fun loadMore() = list.controllers.forEach { it.loadMore(::onLoadMoreFinished) }

    abstract fun onLoadMoreFinished(success: Boolean, hasMore: Boolean)
}
