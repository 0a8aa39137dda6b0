package com.belleria.feature.life.ui

import kotlin.random.Random

/**
 * 内容流数据
 */
data class ContentMock(
    val id: String,
    val coverImage: String,
    val title: String,
    val avatar: String,
    val authorName: String,
    val likedCount: Int,
    val productList: List<ProductMock> = emptyList(),
    val heightRatio: Float = 1.0f + Random.nextFloat() * 0.5f // 默认在 1.0 到 1.5 之间随机
)
