/*
 * Turns a canonical route id plus string parameters into a scan dispatch action. The bounty detail
 * id navigates to a detail path built from the encoded bountyId, a blank bountyId yields a message
 * action, and any other id yields null.
 */
package com.belleria.app.navigation

import com.belleria.app.link.RouteOpenContributor
import com.belleria.app.link.RouteOpenEncoding
import com.belleria.app.link.ScanDispatchAction

/** 悬赏详情承办 canonical 路由注册（`bounty.bounty.detail.take`）。 */
object BountyRouteOpen : RouteOpenContributor {

    const val CanonicalBountyDetailTake = "bounty.bounty.detail.take"

    /**
     * This set must stay in step with the when branches in dispatch, since only this one id is
     * handled.
     */
    override fun supportedCanonicalRouteIds(): Set<String> = setOf(CanonicalBountyDetailTake)

    override fun dispatch(canonicalRouteId: String, params: Map<String, String>): ScanDispatchAction? =
        when (canonicalRouteId) {
            CanonicalBountyDetailTake -> {
                // A missing key becomes an empty string, so the blank check rejects both an absent
                // and a whitespace-only bountyId.
                val bountyId = params["bountyId"].orEmpty()
                if (bountyId.isBlank()) {
                    ScanDispatchAction.ShowMessage("缺少必要参数")
                } else {
                    ScanDispatchAction.Navigate(
                        "route/bounty/detail/" + RouteOpenEncoding.encodePathSegment(bountyId)
                    )
                }
            }
            else -> null
        }
}
