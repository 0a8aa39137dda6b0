/*
 * Backs the member center screen with one MemberCenterUiState flow that every method replaces
 * through copy. Construction starts the reading countdown and loads the subscription package and
 * agreement list, while refresh reloads subscription and gift-order data. An invite code is typed
 * into state, checked against the repository, and then bound. requestPay checks the invite code,
 * agreement consent and package price, then puts the amount in pendingPayAmount, which the screen
 * takes once through consumePendingPayAmount. Toasts and the invalid-code dialog stay in state
 * until clearToast or dismissInviteDialog resets them.
 */
package com.belleria.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class MemberCenterViewModel(
    private val repository: MemberCenterRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(MemberCenterUiState())
    val uiState: StateFlow<MemberCenterUiState> = _uiState.asStateFlow()

    /**
     * Kept so that starting the countdown again cancels the earlier ticking job instead of running
     * two at once.
     */
    private var readCountdownJob: Job? = null

    init {
        startReadCountdown()
        initialize()
    }

    fun initialize() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(loading = true)
            val packages = repository.getSubscribePackages()
            val agreement = repository.getAgreementList("10")
            // Only the first package is kept. An empty list leaves packageItem null, which
            // requestPay later reports as a package load failure.
            _uiState.value = _uiState.value.copy(
                loading = false,
                packageItem = packages.firstOrNull(),
                agreements = agreement,
            )
        }
    }

    fun refresh() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(loading = true)
            // A null response becomes a default MemberSubscribeInfo, so the fields below are read
            // without a null check on the object.
            val subscribeInfo = repository.getSubscribeInfo() ?: MemberSubscribeInfo()
            val isMember = subscribeInfo.isValid
            // Gift orders are only looked up for members or users with a past subscription
            val shouldCheckGiftOrder = isMember || !subscribeInfo.expireTime.isNullOrBlank()
            val giftOrderId = if (shouldCheckGiftOrder) repository.checkGiftOrderId() else null

            // The background switches to "order" only when a non-blank gift order id came back. A
            // blank id is stored as null, just like a skipped lookup.
            _uiState.value = _uiState.value.copy(
                loading = false,
                subscribeInfo = subscribeInfo,
                inviteCode = subscribeInfo.inviterCode.orEmpty(),
                inviterName = subscribeInfo.inviterName.orEmpty(),
                inputDisabled = false,
                bgImageType = if (giftOrderId.isNullOrBlank()) "normal" else "order",
                giftOrderId = giftOrderId.takeUnless { it.isNullOrBlank() },
            )
        }
    }

    fun onReachBottom() {
        _uiState.value = _uiState.value.copy(hasReachedBottom = true)
    }

    fun toggleAgreement() {
        _uiState.value = _uiState.value.copy(agreed = !_uiState.value.agreed)
    }

    fun updateInviteCode(value: String) {
        _uiState.value = _uiState.value.copy(inviteCode = value)
    }

    fun confirmInviteCode() {
        viewModelScope.launch {
            val inviteCode = _uiState.value.inviteCode.trim()
            if (inviteCode.isBlank()) {
                _uiState.value = _uiState.value.copy(toastMessage = "请先输入邀请码")
                return@launch
            }
            val user = repository.getInviteUser(inviteCode)
            // The code is rejected when no user is found, when the trimmed member id is empty, or
            // when it is exactly "0". For example, " 0 " trims to "0" and shows the dialog.
            if (user == null || user.memberId?.trim().orEmpty().isEmpty() || user.memberId?.trim() == "0") {
                _uiState.value = _uiState.value.copy(
                    inviteDialogVisible = true,
                    inviteDialogMessage = "您输入的邀请码无效，请重新输入",
                )
                return@launch
            }

            _uiState.value = _uiState.value.copy(
                inviterName = user.name.orEmpty(),
                toastMessage = "验证成功",
            )
        }
    }

    fun bindInviter() {
        viewModelScope.launch {
            val code = _uiState.value.inviteCode.trim()
            if (code.isBlank()) {
                _uiState.value = _uiState.value.copy(toastMessage = "请先输入邀请码")
                return@launch
            }
            val result = repository.bindUpperMember(code)
            if (result.success) {
                // refresh launches its own coroutine, so the success toast is set at once while
                // the reload is still running.
                refresh()
                _uiState.value = _uiState.value.copy(toastMessage = "绑定成功")
            } else {
                _uiState.value = _uiState.value.copy(toastMessage = result.message ?: "绑定失败")
            }
        }
    }

    fun requestPay() {
        viewModelScope.launch {
            val state = _uiState.value
            // A typed code that was never confirmed, so no inviter name is set yet, is checked
            // here by the same rule as confirmInviteCode before payment goes on.
            if (state.inviteCode.isNotBlank() && state.inviterName.isBlank()) {
                val user = repository.getInviteUser(state.inviteCode)
                if (user == null || user.memberId?.trim().orEmpty().isEmpty() || user.memberId?.trim() == "0") {
                    _uiState.value = _uiState.value.copy(
                        inviteDialogVisible = true,
                        inviteDialogMessage = "您输入的邀请码无效，请重新输入",
                    )
                    return@launch
                }
                _uiState.value = _uiState.value.copy(inviterName = user.name.orEmpty())
            }
            // Consent is read from the snapshot taken when this coroutine started.
            if (!state.agreed) {
                _uiState.value = _uiState.value.copy(toastMessage = "为了保障您的权益，请先阅读并同意会员服务协议")
                return@launch
            }
            // The discounted amount is used unless it is null or blank. A discount of "" with an
            // amount of "99" gives "99", and a missing package gives null.
            val payAmount = state.packageItem?.let { it.discountAmount.takeIf { amount -> !amount.isNullOrBlank() } ?: it.amount }
            if (payAmount.isNullOrBlank()) {
                _uiState.value = _uiState.value.copy(toastMessage = "套餐信息加载失败")
                return@launch
            }
            _uiState.value = _uiState.value.copy(pendingPayAmount = payAmount)
        }
    }

    /**
     * Reading the amount clears it, so each requested amount is handed out once and a second call
     * returns null.
     */
    fun consumePendingPayAmount(): String? {
        val amount = _uiState.value.pendingPayAmount
        _uiState.value = _uiState.value.copy(pendingPayAmount = null)
        return amount
    }

    fun dismissInviteDialog() {
        _uiState.value = _uiState.value.copy(inviteDialogVisible = false, inviteDialogMessage = "")
    }

    fun clearToast() {
        _uiState.value = _uiState.value.copy(toastMessage = null)
    }

    private fun startReadCountdown() {
        readCountdownJob?.cancel()
        readCountdownJob = viewModelScope.launch {
            // The countdown runs only when the starting value is positive. Starting at 3, it goes
            // to 2, 1 and 0 over three seconds and then stops.
            if (_uiState.value.payReadCountdown <= 0) return@launch
            while (true) {
                delay(1000)
                _uiState.value = _uiState.value.copy(
                    payReadCountdown = _uiState.value.payReadCountdown - 1,
                )
                if (_uiState.value.payReadCountdown <= 0) {
                    break
                }
            }
        }
    }
}
