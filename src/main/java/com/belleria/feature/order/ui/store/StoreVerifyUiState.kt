/*
 * Immutable snapshot of the store verification screen, replaced by copy on each change;
 * toastMessage is null when no message is pending.
 */
package com.belleria.feature.order.ui.store

data class StoreVerifyUiState(
    val verifyCode: String = "",
    val isSubmitting: Boolean = false,
    val todayWriteOffCount: Int = 0,
    val todayWriteOffAmount: Double = 0.0,
    val recentItems: List<StoreVerifyRecentItem> = emptyList(),
    val toastMessage: String? = null,
)
