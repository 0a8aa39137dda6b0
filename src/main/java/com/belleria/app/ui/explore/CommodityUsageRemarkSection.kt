package com.belleria.app.ui.explore

/** 套餐说明区单标题下的多行说明。 */
data class CommodityUsageRemarkSection(
    val title: String,
    val infos: List<String>,
)
