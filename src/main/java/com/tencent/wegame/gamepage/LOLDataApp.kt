/*
 * On start, the application gives ResGetter its context and registers a MomentService whose scroll
 * range is 300 dp in pixels. LOLDataActivity then adds LOLDataFragment to the content view, with
 * the intent extras, or an empty bundle, as its arguments.
 */
package com.tencent.wegame.gamepage

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.tencent.wegame.framework.common.res.ResGetter
import com.tencent.wegame.service.business.MomentService
import com.tencent.wegame.service.business.MomentServiceProtocol
import lib.base.framework.util.SizeUtils
import lib.base.service.manager.ServiceManager

class LOLDataApp : Application() {
    override fun onCreate() {
        super.onCreate()
        ResGetter.context = this
        ServiceManager.register(MomentServiceProtocol::class.java, MomentService(SizeUtils.dp2px(300)))
    }
}

/** The launcher: shows LOLDataFragment with the intent's extras as its arguments. */
class LOLDataActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is skipped on recreation, because the fragment manager already restores the
        // fragment.
        if (savedInstanceState == null) fragmentManager.beginTransaction()
            .add(android.R.id.content, LOLDataFragment().apply { arguments = intent.extras ?: Bundle() }).commitNow()
    }
}

class AppBarStateEvent(val expanded: Boolean)
