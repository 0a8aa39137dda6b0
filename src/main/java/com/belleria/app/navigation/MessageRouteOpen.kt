/*
 * Registers "msg.circle.detail" as the message module's only route ID and turns its parameters
 * into a dispatch action. That action is either navigation to circle detail or a "缺少必要参数" message
 * when groupId is missing, and any other ID returns null.
 */
package com.belleria.app.navigation

import com.belleria.app.link.RouteOpenContributor
import com.belleria.app.link.ScanDispatchAction
import com.belleria.app.ui.AppRoutes

/** 消息模块路由仲裁贡献器：细颗粒目标。 */
object MessageRouteOpen : RouteOpenContributor {
    override fun supportedCanonicalRouteIds(): Set<String> = setOf("msg.circle.detail")

    override fun dispatch(
        canonicalRouteId: String,
        params: Map<String, String>,
    ): ScanDispatchAction? =
        when (canonicalRouteId) {
            "msg.circle.detail" -> {
                // Both parameters are trimmed, so a groupId of "  " counts as missing and yields
                // the message, while a blank title falls back to "圈子".
                val groupId = (params["groupId"] ?: "").trim()
                val title = (params["title"] ?: "").trim().ifBlank { "圈子" }
                if (groupId.isEmpty()) ScanDispatchAction.ShowMessage("缺少必要参数")
                else ScanDispatchAction.Navigate(AppRoutes.msgCircleDetail(groupId, title))
            }
            else -> null
        }
}
