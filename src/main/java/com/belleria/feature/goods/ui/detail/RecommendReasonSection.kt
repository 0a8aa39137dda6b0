package com.belleria.feature.goods.ui.detail

/**
 * 「划算理由」的一段内容：key、标题与条目。
 */
private data class RecommendReasonSection(
    val key: String,
    val title: String,
    val items: List<String>,
)
