/*
 * Shows a player's game data page: a career header, a recently used list that hides itself when
 * empty, and a paged battle list, all held in one sectioned list under a collapsible app bar.
 * initView builds the controllers, refresh helpers and listeners, then asks
 * LOLRecentlyRolePresenter for the player's recent roles. Its callbacks reveal the page and pick
 * the active role. Picking a role passes its area id to all three controllers and triggers a
 * refresh. App bar collapse changes go out on EventBus, and scroll offsets can be forwarded to
 * MomentServiceProtocol.
 */
package com.tencent.wegame.gamepage

import android.support.design.widget.AppBarLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bigkoo.pickerview.OnOptionsSelectListener
import com.bigkoo.pickerview.OptionsPickerBuilder
import com.buddy.pokemongo.map.items.news.wiki.booster.R
import com.tencent.gpframework.bidiswipe.BidiSwipeRefreshLayout
import com.tencent.wegame.core.CoreContext
import com.tencent.wegame.core.appbar.AppBarStateChangeListener
import com.tencent.wegame.core.appbase.BaseListAdapter
import com.tencent.wegame.core.appbase.VCBaseFragment
import com.tencent.wegame.core.report.UserEvent
import com.tencent.wegame.core.report.UserEventIds
import com.tencent.wegame.core.widget.BaseDialog
import com.tencent.wegame.core.widget.LoadingDialog
import com.tencent.wegame.core.widget.ToastHelper
import com.tencent.wegame.framework.common.imageloader.ImageLoader
import com.tencent.wegame.framework.common.pagehelper.PageHelper
import com.tencent.wegame.framework.common.res.ResGetter
import com.tencent.wegame.minepage.EmptyController
import com.tencent.wegame.minepage.ImageUrlHelper
import com.tencent.wegame.minepage.standings.BattleBriefInfo
import com.tencent.wegame.minepage.standings.BattleListController
import com.tencent.wegame.minepage.standings.CareerController
import com.tencent.wegame.minepage.standings.LOLBattleDetailActivity
import com.tencent.wegame.minepage.standings.LOLRecentlyRoleDesc
import com.tencent.wegame.minepage.standings.LOLRecentlyRolePresenter
import com.tencent.wegame.minepage.standings.RecentlyRolePresenter
import com.tencent.wegame.minepage.standings.RecentlyUsedController
import com.tencent.wegame.network.NetworkUtils
import com.tencent.wegame.service.business.MomentServiceProtocol
import kotlinx.android.synthetic.main.fragment_lol_data.view.*
import lib.base.framework.log.LogUtils
import lib.base.framework.ui.controller.SectionHeader
import lib.base.framework.ui.controller.SectionListController
import lib.base.framework.ui.controller.SimpleViewHolder
import lib.base.framework.ui.sponsor.LoadMoreSponsor
import lib.base.framework.ui.sponsor.RefreshSponsor
import lib.base.framework.util.CollectionUtils
import lib.base.framework.util.SizeUtils
import lib.base.framework.util.orDefault
import lib.base.service.manager.ServiceManager
import java.util.Calendar
import org.greenrobot.eventbus.EventBus

class LOLDataFragment : VCBaseFragment(), RecentlyRolePresenter.Callback {

    /**
     * Switches the whole page between loading, content and error states; it is created in
     * initView, so the calls use safe access.
     */
    private var pageHelper: PageHelper? = null

    /**
     * Area id from the arguments; -1 means none was given, so the first loaded role is selected
     * instead.
     */
    private var defaultAreaId = 0
    private var recentlyRoles: List<LOLRecentlyRoleDesc>? = null

    /**
     * Distance the app bar has scrolled, stored as a positive number by negating the AppBarLayout
     * offset; onVisible re-posts it.
     */
    private var scrollOffset = 0
    private var collapsed = false

    /**
     * Index into recentlyRoles of the active role; -1 means none is selected, and resolveAreaId
     * then falls back to defaultAreaId.
     */
    private var selectedIndex = -1

    private lateinit var refreshSponsor: RefreshSponsor
    private lateinit var loadMoreSponsor: LoadMoreSponsor

    private lateinit var recentlyRolePresenter: LOLRecentlyRolePresenter

    private lateinit var careerController: CareerController
    private lateinit var recentlyUsedController: RecentlyUsedController
    private lateinit var battleListController: BattleListController
    private lateinit var emptyController: EmptyController

    /**
     * Cleared when the "tabId" argument is 0; while false, showLoadingDialog and
     * dismissLoadingDialog both do nothing.
     */
    private var showLoading = true
    private val adapter = SectionListController()

    /**
     * Posts only on transitions, tracked by collapsed. The event carries true when leaving the
     * collapsed state and false when entering it, so repeated callbacks in one state post nothing.
     */
    private val collapseListener = object : AppBarStateChangeListener() {
        override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarStateChangeListener.State) {
            if (state === AppBarStateChangeListener.State.COLLAPSED) {
                if (!collapsed) {
                    collapsed = true
                    EventBus.getDefault().post(AppBarStateEvent(!collapsed))
                }
            } else {
                if (collapsed) {
                    collapsed = false
                    EventBus.getDefault().post(AppBarStateEvent(!collapsed))
                }
            }
        }
    }

    /**
     * Reads the state last recorded by collapseListener, not the live AppBarLayout.
     */
    val isCollapsed: Boolean
        get() = collapsed

    /**
     * Attached only when the "bgSensor" argument is true. It forwards the clamped scroll offset to
     * the moment service and stops posting once the full range is reached.
     */
    private val offsetListener = object : AppBarLayout.OnOffsetChangedListener {

        private var scrollRangeReached = false

        private val momentService = ServiceManager.get(MomentServiceProtocol::class.java)

        private val scrollRange: Int = momentService.scrollRange

        // Example with scrollRange 200: offset -150 posts 150; -250 posts 200 and sets
        // scrollRangeReached; -300 posts nothing; -180 clears the flag and posts 180.
        override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
            scrollOffset = -offset
            if (scrollOffset < scrollRange) {
                scrollRangeReached = false
            }
            if (!scrollRangeReached) {
                var offsetTemp = if (scrollOffset <= scrollRange) scrollOffset else scrollRange
                momentService.postScrollOffset(offsetTemp)
                if (offsetTemp == scrollRange) {
                    scrollRangeReached = true
                }
            }
        }
    }

    override fun initView() {
        super.initView()

        // Must come first, because every contentView lookup below depends on the inflated layout.
        setContentView(R.layout.fragment_lol_data)

        pageHelper = PageHelper(findViewById(R.id
            .page_helper_root_view))

        val year = Calendar.getInstance()[Calendar.YEAR]
        val season = year - 2010
        contentView.seasonView.text = String.format(context.getString(R.string.lol_season),
            season)

        contentView.areaView.setOnClickListener { showRolePicker() }

        addViewController(adapter, R.id.contentViewStub)
        adapter.recyclerAdapter.setSectionHeader(object : SectionHeader() {
            override
        fun onCreateHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
                val headerView = TextView(context)
                headerView.setTextColor(ContextCompat.getColor(context, R.color.C6))
                headerView.setBackgroundColor(ContextCompat.getColor(context, R.color.C3))
                headerView.setPadding(
                    context.resources.getDimensionPixelSize(R.dimen.D4),
                    context.resources.getDimensionPixelSize(R.dimen.D3),
                    0,
                    SizeUtils.dp2px(4)
                )
                val params =
                    ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                params.topMargin = context.resources.getDimensionPixelSize(R.dimen
                    .D5)
                headerView.layoutParams = params
                return SimpleViewHolder(headerView)
            }

            // Section 1 takes the recently used title unless recentlyUsedController is empty, in
            // which case it shows the battle list title; every other section uses the battle list
            // title.
            override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, section: Int, position: Int) {
                super.onBindHeaderViewHolder(holder, section, position)
                val headerView = holder.itemView as TextView
                when (section) {
                    1 -> {
                        // support to hide recently used part.
                        val titleId = if (recentlyUsedController.isEmpty()) {
                            R.string.battle_list
                        } else {
                            R.string.recently_use_hero
                        }
                        headerView.text = context.getString(titleId)
                    }
                    else -> headerView.text = context.getString(R.string.battle_list)
                }
            }
        })

        careerController = CareerController()
        adapter.addHeaderController(careerController)

        recentlyUsedController = RecentlyUsedController()
        // The lambda decides whether this section is shown, so the recently used block disappears
        // whenever it has no items.
        adapter.addSectionController(recentlyUsedController) { !recentlyUsedController.isEmpty() }
        battleListController = BattleListController()
        adapter.addController(battleListController)

        battleListController.setOnItemClickListener(object : BaseListAdapter.OnItemClickListener<BattleBriefInfo> {
            override fun onItemClick(position: Int, data: BattleBriefInfo) {
                // Uses resolveAreaId so the detail page opens for the role currently selected, not
                // only for the argument's area.
                LOLBattleDetailActivity.launch(context, CoreContext.getWGAuthManager().userId, resolveAreaId(),
                    data.battle_id)
            }
        })

        emptyController = EmptyController()

        contentView.refreshLayout.setOnRefreshListener(object : BidiSwipeRefreshLayout.OnRefreshListener {
            // With no network it only shows a toast and stops the spinner. Otherwise it reloads
            // roles if none are held yet, then refreshes the list without the loading dialog.
            override fun onRefresh() {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastHelper.showOnActivity(getActivity(), ResGetter.getString(R.string
                        .no_network))
                    contentView.refreshLayout.isRefreshing = false
                    return
                }
                if (CollectionUtils.size(recentlyRoles) <= 0) {
                    recentlyRolePresenter.loadRoles()
                }
                loadData(false)
            }

            override fun onLoadMore() {
                loadMoreSponsor.loadMore()
            }
        })

        // Both sponsors must be assigned before loadData(true) runs further down, since loadData
        // calls refreshSponsor.refresh().
        refreshSponsor = object : RefreshSponsor(adapter) {
            // Stops every progress indicator and enables load-more only when hasMore. A failed
            // refresh forces a full rebind. An empty battle list adds the half-year hint header,
            // and a non-empty one removes it.
            override fun onRefreshFinished(success: Boolean, hasMore: Boolean) {
                dismissLoadingDialog()

                contentView.refreshLayout.isRefreshing = false
                contentView.refreshLayout.setLoadEnabled(hasMore)

                if (!success) {
                    adapter.recyclerAdapter.notifyDataSetChanged()
                }

                if (battleListController.isEmpty()) {
                    showHalfYearHint()
                } else {
                    updateEmptyState()
                }
            }
        }

        loadMoreSponsor = object : LoadMoreSponsor(adapter) {
            override fun onLoadMoreFinished(success: Boolean, hasMore: Boolean) {
                contentView.refreshLayout.isLoading = false
                contentView.refreshLayout.setLoadEnabled(hasMore)
            }
        }

        defaultAreaId = arguments.getInt("areaId", -1)
        val areaName = arguments.getString("areaName")
        val roleName = arguments.getString("roleName")
        val imageUrl = arguments.getString("imageUrl")

        val showTabId = arguments.getInt("tabId")
        val bgSensor = arguments.getBoolean("bgSensor", false)

        contentView.appBarLayout.addOnOffsetChangedListener(collapseListener)
        if (bgSensor) {
            contentView.appBarLayout.addOnOffsetChangedListener(offsetListener)
        }

        // A tabId of 0 turns off the loading dialog for the fragment's whole lifetime.
        if (showTabId == 0) showLoading = false

        contentView.nameView.text = roleName.orDefault(context.getString(R.string.default_role_name))
        contentView.areaView.text = areaName.orDefault(context.getString(R.string
            .default_area_name))

        val coverUrl = ImageUrlHelper.getSizedUrl(imageUrl, 26)
        if (coverUrl != null) {
            ImageLoader.with(context).load(coverUrl).into(contentView.coverView)
        }

        recentlyRolePresenter = LOLRecentlyRolePresenter(this)
        recentlyRolePresenter.loadRoles()

        // With a known area, data loads right away; without one, loading waits until onRolesLoaded
        // picks the first role.
        if (defaultAreaId != -1) {
            careerController.setAreaId(defaultAreaId)
            recentlyUsedController.setAreaId(defaultAreaId)
            battleListController.setAreaId(defaultAreaId)
            loadData(true)
        }
        // The app bar and list stay hidden behind the page loading state until onRolesLoaded shows
        // them, or onRolesError replaces them with an error.
        contentView.appBarLayout.visibility = View.GONE
        adapter.setContentVisible(false)

        pageHelper?.showLoading()
    }

    override fun onVisible() {
        super.onVisible()

        // Posts the stored offset whether or not offsetListener was attached, so the service
        // receives this page's last position when the fragment becomes visible.
        ServiceManager.get(MomentServiceProtocol::class.java).postScrollOffset(scrollOffset)
    }

    /**
     * Removes the half-year hint header only if showHalfYearHint added it earlier.
     */
    private fun updateEmptyState() {
        if (emptyController.isAdded()) {
            adapter.removeController(emptyController)
        }
    }

    /**
     * Produces "area | role", falling back through orDefault to the unknown-area and unknown-role
     * strings.
     */
    private fun buildRoleName(areaName: String, roleName: String): String {
        return areaName.orDefault(context.getString(R.string
            .unknown_area_name)) + " | " + roleName.orDefault(context.getString(R.string.unknown_role_name))
    }

    /**
     * Returns null when no roles are held, which makes showRolePicker do nothing.
     */
    private fun buildRoleNames(): List<String>? {
        return if (CollectionUtils.isEmpty(recentlyRoles)) {
            null
        } else recentlyRoles!!.map { buildRoleName(it.areaName, it.roleName) }

    }

    /**
     * Example: selectedIndex -1, or an index past the list's end, returns defaultAreaId; index 0
     * with roles loaded returns the first role's areaId.
     */
    private fun resolveAreaId() :Int{
        return if (selectedIndex >= 0 && selectedIndex < CollectionUtils.size(recentlyRoles))
            recentlyRoles!![selectedIndex].areaId
        else
            defaultAreaId
    }

    /**
     * Requires recentlyRoles to be loaded and index to be in range. Selecting the current index
     * again is ignored, which avoids a redundant reload.
     */
    private fun selectRole(index: Int) {
        if (selectedIndex == index) {
            return
        }

        selectedIndex = index

        val role = recentlyRoles!![index]
        val areaId = role.areaId

        contentView.nameView.text = role.roleName
        contentView.areaView.text = role.areaName

        careerController.setAreaId(areaId)
        recentlyUsedController.setAreaId(areaId)
        battleListController.setAreaId(areaId)

        // Shows the loading dialog (if showLoading allows) because the whole list is being
        // replaced for a new area.
        loadData(true)
    }

    override fun getPageName(): String {
        return UserEvent.buildCanonicalPageName(UserEventIds.PageId.lol_data_page)
    }

    /**
     * The parameter shadows the showLoading field; both must be true for the dialog to appear.
     */
    private fun loadData(showLoading: Boolean) {
        if (showLoading) {
            showLoadingDialog()
        }

        refreshSponsor.refresh()
    }

    /**
     * The picker's chosen option index maps directly to a recentlyRoles index, since items is
     * built from that list in order.
     */
    private fun showRolePicker() {
        val items = buildRoleNames()
        if (items != null) {
            val listener = OnOptionsSelectListener { option, _, _, _ -> selectRole(option) }
            val builder = OptionsPickerBuilder(this@LOLDataFragment.context, listener)
            builder.d(SizeUtils.px2sp(resources.getDimensionPixelSize(R.dimen.T3).toFloat()))
            builder.a(2.3f)
            builder.g(SizeUtils.px2sp(resources.getDimensionPixelSize(R.dimen.T3).toFloat()))
            builder.e(resources.getColor(R.color.divider_line))
            builder.f(0)
            builder.b(resources.getColor(R.color.C3))
            builder.k(resources.getColor(R.color.C3))
            builder.c(resources.getColor(R.color.C5))
            builder.h(resources.getColor(R.color.C7))
            builder.i(resources.getColor(R.color.C7))
            builder.j(resources.getColor(R.color.C5))
            builder.a(false)
            builder.a(0x99000000.toInt())
            val dialog = builder.build()
            // Preselects the current role; selectedIndex may still be -1 here if no role matched
            // defaultAreaId.
            dialog.setSelectOptions(selectedIndex)
            dialog.setPicker(items)
            dialog.show()
        }
    }

    /**
     * Runs when the presenter returns roles. The destroyed check stops it from touching views
     * after the fragment is gone.
     */
    override fun onRolesLoaded(recentlyRoles: List<LOLRecentlyRoleDesc>) {
        if (alreadyDestroyed()) {
            return
        }

        pageHelper?.showContent()

        contentView.appBarLayout.visibility = View.VISIBLE
        adapter.setContentVisible(true)

        this.recentlyRoles = recentlyRoles
        // An empty list keeps the content visible but leaves no role selected.
        if (CollectionUtils.isEmpty(this.recentlyRoles)) {
            return
        }
        // Without an argument area nothing has loaded yet, so the first role is selected and
        // loaded here.
        if (defaultAreaId == -1) {
            selectRole(0)
            return
        }

        // With an argument area, data is already loading, so only the index is synced. If several
        // roles match, the last one wins; if none match, the index stays -1.
        for (index in 0 until recentlyRoles.size) {
            if (recentlyRoles[index].areaId == defaultAreaId) {
                selectedIndex = index
            }
        }
    }

    /**
     * Retry callback for the error page: reloads roles only if none are held, refreshes without
     * the dialog, and shows the page loading state.
     */
    private fun retry() {
        if (CollectionUtils.size(recentlyRoles) <= 0) {
            recentlyRolePresenter.loadRoles()
        }

        loadData(false)

        pageHelper?.showLoading()
    }

    override fun onRolesError(errorMsg: String) {
        if (alreadyDestroyed()) {
            return
        }

        // An error message of exactly "0" is treated as no role being bound. This shows a fixed
        // error without a retry action and hides the app bar and list.
        if (errorMsg == "0") {
            logger.log("showRecentlyRolesError, code is:" + errorMsg)

            pageHelper?.showError(-1, ResGetter.getString(R.string
                .no_role_bound))

            contentView.appBarLayout.visibility = View.GONE
            adapter.setContentVisible(false)

        } else {
            logger.log("showRecentlyRolesError, $errorMsg")

            // The full-page error with retry appears only when roles were never loaded; otherwise
            // the existing content stays and only a toast is shown.
            if (recentlyRoles == null) {
                pageHelper?.showError(PageHelper.defaultErrorCode(), PageHelper
                        .defaultErrorMsg(), this::retry)
            }

            if (NetworkUtils.isNetworkAvailable(context)) {
                ToastHelper.showOnFragment(this, errorMsg)
            } else {
                ToastHelper.showOnActivity(activity, ResGetter.getString(R.string
                    .no_network))
            }
        }
    }

    private fun showHalfYearHint() {
        // The isAdded check keeps the hint header from being added twice across repeated empty
        // refreshes.
        if (!emptyController.isAdded()) {
            if (context == null) {
                return
            }
            adapter.addHeaderController(emptyController)
            emptyController.setText(context.getString(R.string.just_show_halfyear_data))
        }
    }

    private fun showLoadingDialog() {
        if (!showLoading) {
            return
        }
        if (context == null) {
            return
        }

        // The dialog is created lazily and recreated after each dismissal, because
        // dismissLoadingDialog clears the reference.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(context)
        }

        loadingDialog!!.show()
    }

    private var loadingDialog: BaseDialog? = null
    private fun dismissLoadingDialog() {
        if (showLoading) {
            if (loadingDialog != null) {
                try {
                    // The reference is cleared only when the dialog was actually showing, so a
                    // dialog that is created but not showing is reused by the next
                    // showLoadingDialog.
                    if (loadingDialog!!.isShowing) {
                        loadingDialog?.dismiss()
                        loadingDialog = null
                    }
                } catch (e: Exception) {
                }

            }
        }
    }

    companion object {

        private val logger = LogUtils.Logger("LOLDataFragment")
    }
}
