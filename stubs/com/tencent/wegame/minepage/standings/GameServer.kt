/*
 * Each request reads the file again; a missing path key gives null with no error, and page treats
 * a value that is not an array as empty.
 */
package com.tencent.wegame.minepage.standings

import android.os.Handler
import android.os.Looper
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * Stand-in for the game's data server: serves the JSON file named by the system property
 * "gameserver.data" (default stubs/gameserver.json) on the main looper, 100 ms after a request.
 * A value that is an object with "error" fails the request with that text.
 */
object GameServer {
    /** Answers the value at [path]: user id, area id, part. */
    fun get(vararg path: Any, done: (Any?, String?) -> Unit) {
        var value: Any? = JSONObject(File(System.getProperty("gameserver.data", "stubs/gameserver.json")).readText())
        for (key in path) value = (value as? JSONObject)?.opt(key.toString())
        val error = (value as? JSONObject)?.optString("error", null)
        Handler(Looper.getMainLooper()).postDelayed({ done(value, error) }, 100)
    }

    /** Answers [count] entries of the array at [path] from [start], and whether more follow. */
    fun page(start: Int, count: Int, vararg path: Any, done: (List<JSONObject>, Boolean, String?) -> Unit) =
        get(*path) { value, error ->
            val all = value as? JSONArray ?: JSONArray()
            done((start until minOf(start + count, all.length())).map(all::getJSONObject), start + count < all.length(), error)
        }
}
