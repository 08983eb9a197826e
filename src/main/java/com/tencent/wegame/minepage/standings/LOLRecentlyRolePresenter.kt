/*
 * Fetches the signed-in user's roles from the game server. On success it passes them to the
 * callback as area id, area name and role name; on failure it passes the error text instead.
 */
package com.tencent.wegame.minepage.standings

import com.tencent.wegame.core.CoreContext
import org.json.JSONArray

class LOLRecentlyRoleDesc(val areaId: Int, val areaName: String, val roleName: String)

interface RecentlyRolePresenter {
    fun loadRoles()

    interface Callback {
        fun onRolesLoaded(recentlyRoles: List<LOLRecentlyRoleDesc>)
        fun onRolesError(errorMsg: String)
    }
}

class LOLRecentlyRolePresenter(private val callback: RecentlyRolePresenter.Callback) : RecentlyRolePresenter {
    override fun loadRoles() = GameServer.get(CoreContext.getWGAuthManager().userId, "roles") { value, error ->
        if (error != null) {
            callback.onRolesError(error)
        } else {
            // A value that is not an array counts as no roles. A role without areaId throws, while
            // missing names become empty strings.
            val roles = value as? JSONArray ?: JSONArray()
            callback.onRolesLoaded((0 until roles.length()).map {
                val role = roles.getJSONObject(it)
                LOLRecentlyRoleDesc(role.getInt("areaId"), role.optString("areaName"), role.optString("roleName"))
            })
        }
    }
}
