/*
 * Handles a card action tap by running the in-session navigation callback first. It then hands the
 * action URL to ImCardActionRouter, with onDispatchCardLink as the dispatch target.
 */
package com.belleria.feature.msg.ui

import com.belleria.feature.msg.card.router.ImCardActionRouter

// 点击卡片内动作按钮后，交给统一的卡片动作路由处理。
internal class CardLinkActionHandler(
    private val handleInSessionNavigation: () -> Unit,
    private val onDispatchCardLink: (String) -> Unit
) : (String) -> Unit {
    // 先处理会话内导航回调，再把动作地址交给路由分发。
    override fun invoke(actionUrl: String) {
        handleInSessionNavigation()
        ImCardActionRouter.dispatch(actionUrl = actionUrl, onDispatch = onDispatchCardLink)
    }
}
