/*
 * Shows one battle as key: value lines. It fetches every battle of the user's area and picks the
 * one whose battle_id matches the battleId extra. launch packs the three extras this page reads.
 */
package com.tencent.wegame.minepage.standings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

class LOLBattleDetailActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = TextView(this)
        setContentView(view)
        // A missing userId extra throws here. An error text replaces the lines, and a battleId
        // with no match leaves the text empty.
        GameServer.page(0, Int.MAX_VALUE, intent.getStringExtra("userId")!!, intent.getIntExtra("areaId", 0), "battles") { battles, _, error ->
            val battle = battles.find { it.optString("battle_id") == intent.getStringExtra("battleId") }
            view.text = error ?: battle?.keys()?.asSequence()?.joinToString("\n") { "$it: ${battle[it]}" }
        }
    }

    companion object {
        fun launch(context: Context, userId: String, areaId: Int, battleId: String) {
            context.startActivity(Intent(context, LOLBattleDetailActivity::class.java)
                .putExtra("userId", userId).putExtra("areaId", areaId).putExtra("battleId", battleId))
        }
    }
}
