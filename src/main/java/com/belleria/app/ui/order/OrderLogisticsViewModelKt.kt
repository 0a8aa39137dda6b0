/*
 * Shapes a gateway logistics-progress item for the order screen: map markers, status text,
 * placeholders for company and tracking number, a phone number taken from node text, and route
 * labels. toMapPoints parses the node area centers and drops repeated coordinates. It then flags
 * the point that matches the first parseable node as latest and retitles the first point from
 * route info.
 */
@file:JvmName("OrderLogisticsViewModelKt")

package com.belleria.app.ui.order

import com.belleria.core.network.gateway.LogisticsPredictedRouteNodeGatewayItem
import com.belleria.core.network.gateway.LogisticsProgressGatewayItem
import com.belleria.core.network.gateway.LogisticsProgressNodeGatewayItem
import com.belleria.core.network.gateway.LogisticsRouteInfoGatewayItem

internal fun LogisticsProgressGatewayItem.toMapPoints(): List<LogisticsMapPointUiModel> {
    // asReversed gives a reversed view, so the last element of nodes becomes points[0] and later
    // gets the origin title.
    val nodesSortedByTimeDesc = nodes.asReversed()
    val mapped = nodesSortedByTimeDesc.mapNotNull { node ->
        val center = parseAreaCenter(node.areaCenter) ?: return@mapNotNull null
        LogisticsMapPointUiModel(
            latitude = center.first,
            longitude = center.second,
            title = node.areaName.orEmpty().ifBlank { node.context.orEmpty().ifBlank { "物流节点" } },
            snippet = node.ftime.orEmpty().ifBlank { node.context },
            isLatest = false
        )
    }
    if (mapped.isEmpty()) return emptyList()
    // Duplicates are keyed on the coordinate text, and the first one in reversed order is kept.
    val points = mapped.distinctBy { "${it.latitude},${it.longitude}" }.toMutableList()
    // The current position comes from the earliest parseable element of nodes, in its original
    // order.
    val currentCenter = nodes.firstNotNullOfOrNull { parseAreaCenter(it.areaCenter) }
    if (currentCenter != null) {
        val currentIndex = points.indexOfFirst { it.latitude == currentCenter.first && it.longitude == currentCenter.second }
        if (currentIndex >= 0) {
            val current = points[currentIndex]
            points[currentIndex] = current.copy(
                isLatest = true,
                title = currentPointTitle(routeInfo, current.title)
            )
        }
    }
    if (points.isNotEmpty()) {
        val first = points.first()
        // This runs after the latest marking. If one point is both, a non-blank origin name
        // replaces the current-position title, while isLatest stays true.
        points[0] = first.copy(title = routeInfo?.from?.name.orEmpty().ifBlank { first.title })
    }
    return points
}

// The area center is given as "longitude,latitude"; the pair returned is (latitude, longitude).
private fun parseAreaCenter(areaCenter: String?): Pair<Double, Double>? {
    // Example: " 116.4,39.9 " trims to longitude 116.4 and latitude 39.9. Text with no comma, or
    // with a second comma as in "1,2,3", fails the latitude parse and gives null.
    val raw = areaCenter?.trim().orEmpty()
    if (raw.isBlank()) return null
    val longitude = raw.substringBefore(",").toDoubleOrNull() ?: return null
    val latitude = raw.substringAfter(",", "").toDoubleOrNull() ?: return null
    return latitude to longitude
}

private fun currentPointTitle(routeInfo: LogisticsRouteInfoGatewayItem?, fallback: String): String {
    routeInfo?.cur?.name?.takeIf { it.isNotBlank() }?.let { return it }
    routeInfo?.to?.name?.takeIf { it.isNotBlank() }?.let { return it }
    return fallback
}

internal fun LogisticsProgressGatewayItem.summaryStatus(): String =
    statusLabel(state) ?: nodes.firstOrNull()?.statusLabel() ?: "运输中"

internal fun LogisticsProgressGatewayItem.displayCompany(): String =
    com?.ifBlank { null } ?: "物流公司"

internal fun LogisticsProgressGatewayItem.displayTrackingNo(): String =
    nu?.ifBlank { null } ?: "--"

internal fun LogisticsProgressGatewayItem.primaryContactPhone(): String? {
    // Matches an eleven-digit number that starts with 1 and then a digit from 3 to 9. It also
    // matches 0 plus 2 or 3 digits, an optional hyphen, and 7 or 8 digits. The match is
    // unanchored.
    val phoneRegex = Regex("1[3-9]\\d{9}|0\\d{2,3}-?\\d{7,8}")
    // Nodes are scanned in list order and the first match wins. The result is null when no node
    // text matches.
    return nodes.asSequence().mapNotNull { node ->
        phoneRegex.find(node.context.orEmpty())?.value
    }.firstOrNull()
}

internal fun LogisticsProgressGatewayItem.routeLabels(): List<String> {
    return listOfNotNull(
        routeInfo?.from?.name?.takeIf { it.isNotBlank() }?.let { "发货地: $it" },
        routeInfo?.cur?.name?.takeIf { it.isNotBlank() }?.let { "当前位置: $it" },
        routeInfo?.to?.name?.takeIf { it.isNotBlank() }?.let { "收货地: $it" }
    )
}

internal fun LogisticsProgressGatewayItem.timelineNodes(): List<LogisticsProgressNodeGatewayItem> {
    return nodes
}

internal fun LogisticsProgressGatewayItem.predictedNodes(): List<LogisticsPredictedRouteNodeGatewayItem> {
    return predictedRoute
}

internal fun LogisticsProgressNodeGatewayItem.statusLabel(): String? =
    statusLabel(status ?: statusCode)

private fun statusLabel(rawValue: String?): String? {
    // The input is trimmed before matching. Any code outside the table, such as 8 or 9, gives
    // null.
    return when (rawValue?.trim()) {
        "0" -> "在途"
        "1" -> "揽收"
        "2" -> "疑难"
        "3" -> "签收"
        "4" -> "退签"
        "5" -> "派件"
        "6" -> "退回"
        "7" -> "转投"
        "10" -> "待清关"
        "11" -> "清关中"
        "12" -> "已清关"
        "13" -> "清关异常"
        "14" -> "拒签"
        else -> null
    }
}
