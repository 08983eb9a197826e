/*
 * A base fragment whose subclasses build their view in initView by calling setContentView;
 * onCreateView then returns that view, and view lookups and controller mounting search inside it.
 * It also calls onVisible on every resume. It sets a destroyed flag when its view goes and never
 * clears it. BaseListAdapter only holds a click callback interface.
 */
package com.tencent.wegame.core.appbase

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import lib.base.framework.ui.controller.SectionListController

open class VCBaseFragment : Fragment() {

    lateinit var contentView: View
    private var destroyed = false

    /**
     * initView must set contentView, or this lateinit read throws.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        initView()
        return contentView
    }

    open fun initView() {}

    fun setContentView(layoutResId: Int) {
        contentView = LayoutInflater.from(context).inflate(layoutResId, null)
    }

    /**
     * An id that is not inside contentView throws here instead of giving null.
     */
    fun <T : View> findViewById(id: Int): T = contentView.findViewById<T>(id)!!

    fun addViewController(controller: SectionListController, containerId: Int) {
        findViewById<ViewGroup>(containerId).addView(controller.createView(context))
    }

    fun alreadyDestroyed() = destroyed

    override fun onDestroyView() {
        destroyed = true
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        onVisible()
    }

    open fun onVisible() {}

    open fun getPageName(): String = javaClass.simpleName
}

object BaseListAdapter {
    interface OnItemClickListener<T> {
        fun onItemClick(position: Int, data: T)
    }
}
