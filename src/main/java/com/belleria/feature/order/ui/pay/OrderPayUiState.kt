package com.belleria.feature.order.ui.pay

import com.belleria.feature.order.OrderPaySubmitResult
import com.belleria.feature.order.OrderPayType

/** 收银台状态：支付方式、倒计时与发起支付后的跳转标记。 */
data class OrderPayUiState(
    val isLoading: Boolean = false,
    val payTypes: List<OrderPayType> = emptyList(),
    val selectedPayType: OrderPayType? = null,
    val payAmountText: String = "",
    val countdownText: String = "",
    val expired: Boolean = false,
    val payType: OrderPayType? = null,
    val paySuccessResult: OrderPaySubmitResult? = null,
    val paymentLaunchHandled: Boolean = false,
    val awaitingPaymentResult: Boolean = false,
    val showPayCompleteHintAfterResume: Boolean = false,
    val error: String? = null,
)
