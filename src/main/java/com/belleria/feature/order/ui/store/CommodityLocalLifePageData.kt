package com.belleria.feature.order.ui.store

// 分页数据包装类
internal data class CommodityLocalLifePageData(
    val totalCount: Int = 0,
    val data: List<CommodityLocalLifePageResp> = emptyList()
)
