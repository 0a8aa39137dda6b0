/*
 * Handles an IM card link click by marking the navigation as transient before the router
 * dispatches the action URL.
 */
package com.belleria.feature.msg.ui

import com.belleria.feature.msg.card.router.ImCardActionRouter

/**
 * IM 卡片外链 / 互动（复用 [ImCardActionRouter]）。
 */
private class ImCardLinkClick(
    private val onMarkTransientNavigation: () -> Unit,
    private val onDispatchCardLink: (String) -> Unit,
) : (String) -> Unit {
    override fun invoke(actionUrl: String) {
        onMarkTransientNavigation()
        ImCardActionRouter.dispatch(actionUrl, onDispatchCardLink)
    }
}
