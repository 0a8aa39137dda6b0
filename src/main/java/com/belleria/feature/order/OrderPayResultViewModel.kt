/*
 * Polls the repository for a payment result and publishes each stage as OrderPayResultUiState
 * through a StateFlow. Construction starts one poll; every poll resets the state, queries until
 * success or a scene-based limit, then writes one settled state.
 */
package com.belleria.feature.order

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class OrderPayResultViewModel(
    private val payScene: String,
    private val tradeNo: String,
    private val orderNo: String,
    private val repository: OrderPayResultRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(
        OrderPayResultUiState(
            payScene = payScene,
            tradeNo = tradeNo,
            orderNo = orderNo
        )
    )
    val uiState: StateFlow<OrderPayResultUiState> = _uiState.asStateFlow()

    init {
        poll()
    }

    fun poll() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(
                checking = true,
                finished = false,
                attempts = 0,
                error = null,
                memberExpireTime = null
            )

            var status: PaymentResultStatus? = null
            // The member scene gets 10 tries and the others get 6; since the delay also follows
            // the last failed try, that is 20 s or 12 s of waiting plus request time.
            val maxAttempts = if (payScene == "member") 10 else 6
            var attempts = 0

            while (attempts < maxAttempts) {
                attempts++
                status = repository.getPayResult(payScene, tradeNo)
                // A null status counts as unpaid and is retried.
                if (status?.paySuccess == true) break
                delay(2000)
            }

            _uiState.value = _uiState.value.copy(
                checking = false,
                paySuccess = status?.paySuccess == true,
                finished = true,
                attempts = attempts,
                error = when {
                    // Success clears the error; otherwise the member and flight scenes get their
                    // own timeout text, and all others get a generic one.
                    status?.paySuccess == true -> null
                    payScene == "member" -> "会员开通确认超时，请稍后在会员中心查看"
                    payScene == "flight" -> "机票支付结果确认超时，请稍后在机票订单中查看"
                    else -> "支付结果确认超时，请稍后在订单中查看"
                },
                memberExpireTime = status?.memberExpireTime
            )
        }
    }
}
