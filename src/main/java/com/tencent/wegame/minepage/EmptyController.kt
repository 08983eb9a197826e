/*
 * Shows a single text row by making that text its only item.
 */
package com.tencent.wegame.minepage

import lib.base.framework.ui.controller.ItemController

class EmptyController : ItemController() {
    fun setText(text: String) {
        items = listOf(text)
    }
}
