package com.belleria.feature.airTicket

/**
 * 机票订单分页数据
 */
data class AirTicketOrderPage(
    val totalCount: Int = 0,
    val items: List<AirTicketOrderListItem> = emptyList()
)
