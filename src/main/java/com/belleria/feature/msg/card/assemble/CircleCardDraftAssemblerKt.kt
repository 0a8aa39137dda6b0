/*
 * Builds the deep link that opens a circle's detail route, with the trimmed group id and title
 * percent-encoded as query parameters.
 */
@file:JvmName("CircleCardDraftAssemblerKt")

package com.belleria.feature.msg.card.assemble

import java.net.URLEncoder

const val MSG_CIRCLE_DETAIL_ROUTE_ID: String = "msg.circle.detail"

// Percent-encodes spaces as %20 instead of '+'.
private fun urlEncode(value: String): String =
    URLEncoder.encode(value, "UTF-8").replace("+", "%20")

// Returns an empty string when the group id is blank.
fun buildCircleDetailActionUrl(groupId: String, title: String): String {
    val resolvedGroupId = groupId.trim()
    if (resolvedGroupId.isEmpty()) {
        return ""
    }
    // The title defaults like the assembler's, and encoding turns a group id "g 1" into
    // groupId=g%201.
    val resolvedTitle = title.trim().ifBlank { "圈子" }
    return buildString {
        append("belleria://route/open?routeId=")
        append(MSG_CIRCLE_DETAIL_ROUTE_ID)
        append("&groupId=" + urlEncode(resolvedGroupId))
        append("&title=" + urlEncode(resolvedTitle))
    }
}
