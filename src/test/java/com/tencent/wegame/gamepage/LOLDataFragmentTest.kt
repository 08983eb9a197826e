/*
 * Runs the data page in Robolectric against a test JSON server file, with the signed-in user set
 * through a system property before each start. Helpers read the shown texts, trigger refreshes
 * through the layout's listener, cut the network, and push app bar offsets through the bar's
 * private dispatch method. The test object listens on the default EventBus and collects app bar
 * states and moment scroll offsets in events, so tests can check what was posted and in what
 * order.
 */
package com.tencent.wegame.gamepage

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.RecyclerView
import android.view.*
import android.widget.ProgressBar
import com.buddy.pokemongo.map.items.news.wiki.booster.R
import com.tencent.wegame.core.widget.LoadingDialog
import com.tencent.wegame.service.business.MomentScrollEvent
import kotlinx.android.synthetic.main.fragment_lol_data.view.*
import org.greenrobot.eventbus.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.*
import java.io.File
import java.util.Calendar
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LOLDataFragmentTest {
    /**
     * Booleans come from AppBarStateEvent and ints from MomentScrollEvent; tests filter by type.
     */
    private val events = ArrayList<Any>()
    private lateinit var activity: ActivityController<LOLDataActivity>
    /**
     * Read through the current activity, so after a second start it refers to the new page.
     */
    private val root get() = activity.get().findViewById<ViewGroup>(R.id.page_helper_root_view)!!
    private val fragment get() = activity.get().fragmentManager.fragments[0] as LOLDataFragment
    private val retry = "Loading failed, tap to retry"

    init { EventBus.getDefault().register(this) }

    @Subscribe fun on(event: AppBarStateEvent) { events += event.expanded }

    @Subscribe fun on(event: MomentScrollEvent) { events += event.offset }

    private fun start(user: String = "a", idle: Boolean = true, extras: Intent.() -> Unit = {}) {
        // Points the server at the test JSON file before the activity is built, because every
        // request reads it.
        System.setProperty("gameserver.data", "src/test/resources/server.json")
        user(user)
        activity = Robolectric.buildActivity(LOLDataActivity::class.java, Intent().apply(extras)).setup()
        // Runs main looper tasks due within the next second, which covers the server's answers
        // that arrive 100 ms later.
        if (idle) idle()
    }

    private fun user(user: String) = System.setProperty("wg.userId", user)

    private fun idle() = ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

    private fun texts() = screen(root)

    private fun toast() = ShadowToast.getTextOfLatestToast()

    /**
     * Calls the listener directly, as a pull would, then lets the answers arrive.
     */
    private fun refresh() = root.refreshLayout.listener!!.onRefresh().also { idle() }

    /**
     * With no active network info, NetworkUtils.isNetworkAvailable returns false.
     */
    private fun offline() = shadowOf(root.context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

    /**
     * Reflection calls AppBarLayout's private dispatchOffsetUpdates once for each offset.
     */
    private fun offsets(vararg offsets: Int) = AppBarLayout::class.java.getDeclaredMethod("dispatchOffsetUpdates", Int::class.java)
        .apply { isAccessible = true }.let { method -> offsets.forEach { method.invoke(root.appBarLayout, it) } }

    @Test
    fun opensWithFirstRoleOrAreaArgument() {
        // idle = false keeps the server answers queued so the loading state can be checked first;
        // the cover is a local file url.
        start(idle = false) { putExtra("imageUrl", File("src/test/resources/cover.png").toURI().toString()) }
        assertEquals("My role", root.nameView.text)
        // The third child of the root is the state view that PageHelper added, here the spinner.
        assertTrue(root.getChildAt(2) is ProgressBar)
        // The image loads on its own thread, so the test polls up to 50 times, 20 ms apart, idling
        // so the posted bitmap can be set.
        repeat(50) { if (root.coverView.drawable == null) Thread.sleep(20).also { idle() } }
        assertNotNull(root.coverView.drawable)
        // The expected season label depends on the current year.
        val season = "Season ${Calendar.getInstance()[Calendar.YEAR] - 2010}"
        assertEquals(listOf("R1", "A1", season, "C1"), texts().take(4))
        start { putExtra("areaId", 2).putExtra("roleName", "M") }
        assertEquals(listOf("M", "Choose an area", season, "C2"), texts().take(4))
    }

    @Test
    fun picksRoleFromPicker() {
        start { putExtra("tabId", 1) }
        root.areaView.performClick()
        val picker = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(listOf("A1 | R1", "Unknown area | R2", 0), shadowOf(picker).items.map { "$it" } + picker.listView.checkedItemPosition)
        shadowOf(picker).clickOnItem(0)
        assertSame(picker, ShadowDialog.getLatestDialog())
        root.areaView.performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        idle()
        // Index 2 is skipped because it holds the season label, which depends on the year.
        assertEquals(listOf("R2", "", "C2"), texts().take(2) + texts()[3])
    }

    @Test
    fun pullToRefreshReloads() {
        start("fail")
        user("a")
        refresh()
        assertEquals("R1", texts()[0])
        user("b")
        refresh()
        assertEquals("Battle list", texts()[3])
        offline()
        // Marks the layout as refreshing so the test can see the offline refresh turn it off.
        root.refreshLayout.isRefreshing = true
        refresh()
        assertEquals(listOf(false, "No network"), listOf(root.refreshLayout.isRefreshing, toast()))
    }

    /** Battles have more pages while the career fails: the refresh still enables loading more. */
    @Test
    fun pullingUpAtTheEndLoadsMore() {
        start("b") { putExtra("areaId", 1) }
        val list = root.contentViewStub.getChildAt(0) as RecyclerView
        assertEquals(11, list.adapter!!.itemCount)
        // 50 px of downward scroll that the list could not use, as when it is at its end.
        root.refreshLayout.onNestedScroll(list, 0, 0, 0, 50)
        idle()
        assertEquals(12, list.adapter!!.itemCount)
        root.refreshLayout.onNestedScroll(list, 0, 0, 0, 50)
        // An accepted overscroll sets isLoading at once, so false without idling shows the layout
        // refused this one.
        assertFalse(root.refreshLayout.isLoading)
    }

    @Test
    fun battleTapOpensDetail() {
        start()
        // Taps the first shown view with the text X, a battle row, which starts the detail
        // activity.
        ArrayList<View>().also { root.findViewsWithText(it, "X", View.FIND_VIEWS_WITH_TEXT) }[0].performClick()
        val intent = shadowOf(activity.get()).nextStartedActivity
        // Robolectric records startActivity without launching it, so the test builds the detail
        // activity from the recorded intent.
        val detail = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
        idle()
        assertEquals(listOf("battle_id: b1\nhero: X"), screen(detail.get().window.decorView))
    }

    @Test
    fun sectionHeadersFollowRecentlyUsed() {
        start()
        assertEquals(listOf("C1", "Recently used heroes", "H1", "Battle list", "X"), texts().subList(3, 8))
        start("b")
        assertEquals(listOf("Battle list", "Y"), texts().drop(3))
    }

    @Test
    fun halfYearHintStandsInForEmptyBattles() {
        val hint = "Only the last half year is shown"
        start { putExtra("areaId", 2) }
        refresh()
        assertEquals(listOf("C2", hint, "Battle list"), texts().drop(3))
        user("b")
        refresh()
        assertFalse(hint in texts())
    }

    @Test
    fun roleErrorPages() {
        start("zero")
        assertEquals(listOf("No role is bound"), texts())
        // performClick returns false when no click listener is set, so this error view offers no
        // retry.
        assertFalse(root.getChildAt(2).performClick())
        root.areaView.performClick()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        start("fail")
        assertEquals(listOf(retry, "boom"), texts() + toast())
        offline()
        root.getChildAt(2).performClick()
        assertTrue(root.getChildAt(2) is ProgressBar)
        idle()
        assertEquals(listOf(retry, "No network"), texts() + toast())
    }

    @Test
    fun appBarCollapsePostsTransitionsOnly() {
        start()
        val range = root.appBarLayout.totalScrollRange
        // Collapsed, collapsed, idle, expanded, collapsed must give false, true, false: the
        // repeated state and the idle offset post nothing.
        offsets(-range, -range, -1, 0, -range)
        assertEquals(listOf(false, true, false), events.filterIsInstance<Boolean>())
        assertTrue(fragment.isCollapsed)
    }

    @Test
    fun bgSensorPostsClampedOffsets() {
        start { putExtra("bgSensor", true) }
        // Drops events posted while the page started, so only the offsets below are checked.
        events.clear()
        offsets(-350, -400, -250)
        activity.pause().resume()
        assertEquals(listOf(300, 250, 250), events.filterIsInstance<Int>())
    }

    @Test
    fun loadingDialogOnlyWithTabId() {
        start(idle = false) { putExtra("tabId", 1).putExtra("areaId", 1) }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is LoadingDialog && dialog.isShowing)
        start { putExtra("areaId", 1) }
        assertFalse(dialog.isShowing)
        assertSame(dialog, ShadowDialog.getLatestDialog())
    }

    @Test
    fun pageName() = start().let { assertEquals("page_lol_data_page", fragment.getPageName()) }
}
