/*
 * Tells whether a link is the insurance confirmation deep link, by its scheme and route id.
 */
package com.belleria.feature.lumi.ui

/** 判断链接是否为 `routeId=goplay.activity.insuranceConfirm` 的保险确认页深链。 */
object GoPlayInsuranceConfirmSupport {

    const val ROUTE_ID = "goplay.activity.insuranceConfirm"

    const val DEEP_LINK = "belleria://route/open?routeId=$ROUTE_ID"

    fun isInsuranceConfirmDeepLink(raw: String): Boolean {
        val u = raw.trim()
        if (!u.startsWith("belleria://", ignoreCase = true)) return false
        // This is a substring test, so it also matches when other query parameters or a different
        // path come with the route id.
        return u.contains("routeId=$ROUTE_ID", ignoreCase = true) ||
            u.contains("routeId=$ROUTE_ID", ignoreCase = true)
    }
}
