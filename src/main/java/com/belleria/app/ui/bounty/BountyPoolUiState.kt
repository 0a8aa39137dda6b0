package com.belleria.app.ui.bounty

import com.belleria.app.data.model.BountyPoolAnswerItem

/**
 * BountyPoolUiState — UI state for the bounty pool.
 *
 * All fields are immutable.
 */
data class BountyPoolUiState(
  // Bounty metadata
  val bountyID: String = "",
  val amountJiaozi: Int = 0,
  val status: String = "",
  val expiresAt: Long = 0L,
  val createdAt: Long = 0L,
  val description: String = "",
  val selectedAnswerID: Long? = null,

  // Answer pool
  val answers: List<BountyPoolAnswerItem> = emptyList(),

  // Loading / error state
  val isLoading: Boolean = false,
  val isRefreshing: Boolean = false,
  val error: String? = null,

  // Countdown state
  val countdownSecondsRemaining: Long = 0L,

  // AI panel state
  val aiPanelText: String = "",

  // Match percentage
  val matchPercentage: Float = 0.75f,
)
