/*
 * Holds page ids and turns one into a reported page name by adding the page_ prefix.
 */
package com.tencent.wegame.core.report

object UserEventIds {
    object PageId {
        const val lol_data_page = "lol_data_page"
    }
}

object UserEvent {
    fun buildCanonicalPageName(pageId: String) = "page_$pageId"
}
