/*
 * One recommended member; parsed entries have non-blank memberId and avatarUrl.
 */
package com.belleria.feature.aiChat.ui

data class Turn3RecommendUser(
    val memberId: String,
    val nickname: String,
    val avatarUrl: String,
    val imageUrl: String,
)
