/*
 * Gathers what the bargain detail screen shows into one immutable value, centred on an optional
 * BargainSessionDto.
 */
package com.belleria.feature.bargain

import com.belleria.core.network.api.BargainSessionDto

/**
 * Every field has a default, so BargainDetailUiState() is a valid empty starting state: lists are
 * empty, numbers are zero, canParticipate is true and nullable fields are null. Changed states
 * come from copy.
 */
data class BargainDetailUiState(
    val session: BargainSessionDto? = null,
    val productId: String = "",
    val skuId: String? = null,
    val activityId: String? = null,
    val sessionId: String? = null,
    val currentUserId: String? = null,
    val realProductName: String? = null,
    val realProductImage: String? = null,
    val realOriginalPrice: Double? = null,
    val messages: List<BargainBattleMessage> = emptyList(),
    val onlineAvatars: List<String> = emptyList(),
    val initialOnlineCount: Int = 0,
    val isInitiator: Boolean = false,
    val canParticipate: Boolean = true,
    val participationMessage: String? = null,
    val remainingSeconds: Int = 0,
    val currentPrice: Double? = null,
    val battleTips: String? = null,
    val shareTitle: String = "这AI砍价真把我整不会了，快来搭把手",
    val toastMessage: String? = null,
    val isLoading: Boolean = false,
    val error: String? = null,
)
