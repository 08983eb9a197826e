/*
 * Posts each scroll offset as a MomentScrollEvent on the default EventBus for its subscribers;
 * scrollRange is set once at construction.
 */
package com.tencent.wegame.service.business

import org.greenrobot.eventbus.EventBus

interface MomentServiceProtocol {
    val scrollRange: Int
    fun postScrollOffset(offset: Int)
}

class MomentScrollEvent(val offset: Int)

class MomentService(override val scrollRange: Int) : MomentServiceProtocol {
    override fun postScrollOffset(offset: Int) = EventBus.getDefault().post(MomentScrollEvent(offset))
}
