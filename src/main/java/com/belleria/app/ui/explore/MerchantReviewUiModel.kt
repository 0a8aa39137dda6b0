/*
 * Holds one review's display fields, ready for showing.
 */
package com.belleria.app.ui.explore

/**
 * The rating is a plain Int star count, and time comes as preformatted text.
 */
data class MerchantReviewUiModel(
    val id: String,
    val userName: String,
    val avatarInitial: String,
    val star: Int,
    val content: String,
    val timeText: String
)
