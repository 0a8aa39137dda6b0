/*
 * Turns the canonical life-detail route id from a link into an in-app navigation action. Ids this
 * object does not own return null.
 */
package com.belleria.app.navigation

import com.belleria.app.link.RouteOpenContributor
import com.belleria.app.link.RouteOpenEncoding
import com.belleria.app.link.ScanDispatchAction

/** 生活域 · 内容详情深链（contentId） */
object LifeRouteOpen : RouteOpenContributor {
    const val CanonicalLifeDetail = "detail.life.detail"

    override fun supportedCanonicalRouteIds(): Set<String> = setOf(CanonicalLifeDetail)

    override fun dispatch(canonicalRouteId: String, params: Map<String, String>): ScanDispatchAction? {
        if (canonicalRouteId !in supportedCanonicalRouteIds()) return null
        val cid = params["contentId"].orEmpty()
        // A missing or blank contentId shows a message instead of opening an empty detail screen.
        if (cid.isBlank()) return ScanDispatchAction.ShowMessage("缺少必要参数")
        // The built path matches the detail destination's pattern route/life/detail/{contentId}.
        return ScanDispatchAction.Navigate(
            "route/life/detail/" + RouteOpenEncoding.encodePathSegment(cid),
        )
    }
}
