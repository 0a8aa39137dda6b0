@file:JvmName("MyBountyViewModelKt")

package com.belleria.app.ui.bounty

import com.belleria.app.data.model.BountyDetailResponse

// Published, not yet expired (expiresAt is in seconds) and no answer selected yet.
internal fun BountyDetailResponse.isInProgress(): Boolean {
    if (status != "PUBLISHED") return false
    val nowSeconds = System.currentTimeMillis() / 1000
    val stillOpen = expiresAt > nowSeconds
    return stillOpen && (selectedAnswerID == null || selectedAnswerID == 0L)
}

/**
 * Null and 0 both mean no answer chosen; status and expiry are not checked.
 */
internal fun BountyDetailResponse.isSettled(): Boolean {
    return selectedAnswerID != null && selectedAnswerID != 0L
}
