package com.belleria.feature.goods.ui.detail

/**
 * 推荐侧「划算理由」区块：标题与条目。
 */
internal data class ViewCommodityRecommendBlock(
    val title: String,
    val items: List<String>,
)
