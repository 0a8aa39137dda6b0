/*
 * Handles route-open requests for three GoPlay canonical ids. supportedCanonicalRouteIds declares
 * which ids this contributor takes, and dispatch turns each one's parameters into a Navigate
 * action or a ShowMessage action.
 */
package com.belleria.app.navigation

import com.belleria.app.link.RouteOpenContributor
import com.belleria.app.link.RouteOpenEncoding
import com.belleria.app.link.ScanDispatchAction
import com.belleria.app.ui.AppRoutes
import com.belleria.feature.lumi.ui.GoPlayOfflineActivityVerifySupport

object GoPlayRouteOpen : RouteOpenContributor {
    const val CanonicalActivityDetail = "goplay.activity.detail"
    const val CanonicalOfflineActivityVerify = "goplay.offlineActivity.verify"
    const val CanonicalInsuranceConfirm = "goplay.activity.insuranceConfirm"

    override fun supportedCanonicalRouteIds(): Set<String> =
        setOf(
            CanonicalActivityDetail,
            CanonicalOfflineActivityVerify,
            CanonicalInsuranceConfirm,
        )

    override fun dispatch(
        canonicalRouteId: String,
        params: Map<String, String>,
    ): ScanDispatchAction? =
        when (canonicalRouteId) {
            CanonicalActivityDetail -> {
                // A missing or blank activityId yields the message instead of a route. Otherwise
                // the id is encoded as a path segment before being appended.
                val activityId = params["activityId"].orEmpty()
                if (activityId.isBlank()) {
                    ScanDispatchAction.ShowMessage("缺少必要参数")
                } else {
                    ScanDispatchAction.Navigate(
                        "goplay/detail/" + RouteOpenEncoding.encodePathSegment(activityId),
                    )
                }
            }
            CanonicalOfflineActivityVerify -> {
                // Which parameters are required is decided by the helper, and a null payload
                // produces the same message.
                val qrPayload = GoPlayOfflineActivityVerifySupport.buildQrPayloadFromRouteOpenParams(params)
                if (qrPayload == null) {
                    ScanDispatchAction.ShowMessage("缺少必要参数")
                } else {
                    ScanDispatchAction.Navigate(AppRoutes.goPlayOfflineActivityVerify(qrPayload))
                }
            }
            // Parameters are ignored, and the route is fixed.
            CanonicalInsuranceConfirm ->
                ScanDispatchAction.Navigate("goplay/insurance-confirm/resume")
            else -> null
        }
}
