/*
 * Each AreaController fetches one part of the current user's data for the chosen area, replaces
 * its items with rows made from it, and reports to done with hasMore false. Career makes one row
 * and heroes one row per array entry. Battles come in pages of ten, and each battle row shows
 * hero, result and kda.
 */
package com.tencent.wegame.minepage.standings

import com.tencent.wegame.core.CoreContext
import com.tencent.wegame.core.appbase.BaseListAdapter
import lib.base.framework.ui.controller.ItemController
import org.json.JSONArray
import org.json.JSONObject

/** A part of the standings that loads one area's data from the game server. */
abstract class AreaController(private val part: String) : ItemController() {
    /**
     * The area is 0 until setAreaId is called; load reads it at call time.
     */
    protected var area = 0

    fun setAreaId(id: Int) {
        area = id
    }

    /**
     * An error or a missing value clears the rows, so a failed part shows nothing.
     */
    override fun load(done: (Boolean, Boolean) -> Unit) =
        GameServer.get(CoreContext.getWGAuthManager().userId, area, part) { value, error ->
            items = if (error != null || value == null) emptyList() else rows(value)
            done(error == null, false)
        }

    protected open fun rows(value: Any): List<Any> = listOf(value)
}

class CareerController : AreaController("career")

class RecentlyUsedController : AreaController("heroes") {
    /**
     * Throws if the heroes value is not an array.
     */
    override fun rows(value: Any) = (value as JSONArray).let { heroes -> (0 until heroes.length()).map(heroes::get) }
}

private const val PAGE_SIZE = 10

class BattleBriefInfo(json: JSONObject) {
    val battle_id: String = json.optString("battle_id")
    private val text = listOf("hero", "result", "kda").joinToString("  ", transform = json::optString)

    override fun toString() = text
}

class BattleListController : AreaController("battles") {
    private var listener: BaseListAdapter.OnItemClickListener<BattleBriefInfo>? = null

    fun setOnItemClickListener(listener: BaseListAdapter.OnItemClickListener<BattleBriefInfo>) {
        this.listener = listener
    }

    override fun onItemClick(position: Int) {
        listener?.onItemClick(position, items[position] as BattleBriefInfo)
    }

    override fun load(done: (Boolean, Boolean) -> Unit) = loadPage(0, done)

    override fun loadMore(done: (Boolean, Boolean) -> Unit) = loadPage(items.size, done)

    /**
     * A first page always replaces every row. A later page is added only on success, after the
     * first start rows; for example, start 10 keeps rows 0 to 9.
     */
    private fun loadPage(start: Int, done: (Boolean, Boolean) -> Unit) =
        GameServer.page(start, PAGE_SIZE, CoreContext.getWGAuthManager().userId, area, "battles") { page, hasMore, error ->
            if (error == null || start == 0) items = items.take(start) + page.map(::BattleBriefInfo)
            done(error == null, hasMore)
        }
}
