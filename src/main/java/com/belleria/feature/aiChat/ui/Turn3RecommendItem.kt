/*
 * One recommended target; parsed entries have non-blank targetId and avatarUrl.
 */
package com.belleria.feature.aiChat.ui

data class Turn3RecommendItem(
    val targetType: String,
    val targetId: String,
    val title: String,
    val avatarUrl: String,
    val imageUrl: String,
)
