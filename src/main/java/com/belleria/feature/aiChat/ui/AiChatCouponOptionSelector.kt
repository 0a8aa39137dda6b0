/*
 * Writes the chosen coupon option's id into shared pending-id state when invoked.
 */
package com.belleria.feature.aiChat.ui

import androidx.compose.runtime.MutableState

import com.belleria.feature.aiChat.AiChatCheckoutCouponOption

private class AiChatCouponOptionSelector(
    private val option: AiChatCheckoutCouponOption,
    private val pendingIdDelegate: MutableState<Long?>,
) : () -> Unit {
    override fun invoke() {
        // Replaces any earlier pending id.
        pendingIdDelegate.value = option.id
    }
}
