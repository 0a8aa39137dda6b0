/*
 * Turns the canonical commodity-detail route id and its parameters into a dispatch action. It
 * returns null for any other id, a message when commodityId is blank, and otherwise navigation to
 * the life detail path.
 */
package com.belleria.app.navigation

import com.belleria.app.link.RouteOpenContributor
import com.belleria.app.link.RouteOpenEncoding
import com.belleria.app.link.ScanDispatchAction

object CommodityRouteOpen : RouteOpenContributor {
    const val CanonicalLifeCommodityDetail = "explore.commodity.detail"

    override fun supportedCanonicalRouteIds(): Set<String> = setOf(CanonicalLifeCommodityDetail)

    override fun dispatch(canonicalRouteId: String, params: Map<String, String>): ScanDispatchAction? {
        if (canonicalRouteId !in supportedCanonicalRouteIds()) {
            return null
        }
        val id = params["commodityId"].orEmpty()
        return if (id.isBlank()) {
            ScanDispatchAction.ShowMessage("\u7f3a\u5c11\u5fc5\u8981\u53c2\u6570")
        } else {
            // The id goes through RouteOpenEncoding before filling the segment that the detail
            // route reads as {commodityId}.
            ScanDispatchAction.Navigate("route/life/commodity/detail/${RouteOpenEncoding.encodePathSegment(id)}")
        }
    }
}
