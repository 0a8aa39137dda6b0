package com.belleria.feature.lumi.ui

import java.net.URLEncoder

/**
 * 线下活动核销二维码：扫码识别与 route/open 参数映射。
 */
object GoPlayOfflineActivityVerifySupport {
    const val ROUTE_ID = "goplay.offlineActivity.verify"

    /**
     * This order fixes the query order, and a blank value for any of these makes the build return
     * null.
     */
    private val requiredParams: List<String> = listOf(
        "v",
        "activityId",
        "applyId",
        "orderId",
        "orderNo",
        "exp",
        "sig",
    )

    fun isOfflineActivityVerifyQrPayload(raw: String): Boolean {
        val t = raw.trim()
        if (t.isEmpty()) return false
        return t.contains("routeId=$ROUTE_ID") ||
            t.contains("routeId=${encodeQueryComponent(ROUTE_ID)}")
    }

    fun buildQrPayloadFromRouteOpenParams(params: Map<String, String>): String? {
        for (k in requiredParams) {
            if ((params[k] ?: "").trim().isEmpty()) return null
        }
        val sb = StringBuilder()
        sb.append("routeId=").append(encodeQueryComponent(ROUTE_ID))
        for (k in requiredParams) {
            sb.append('&').append(k).append('=').append(encodeQueryComponent(params[k] ?: ""))
        }
        return "belleria://route/open?$sb"
    }

    /**
     * Spaces become %20 rather than +.
     */
    private fun encodeQueryComponent(value: String): String =
        URLEncoder.encode(value, Charsets.UTF_8.name()).replace("+", "%20")
}
