/*
 * Keeps the invoice screen's state in one StateFlow. A session collector started in init flips the
 * logged-in flag. The fetch, save, delete and issue actions each launch a coroutine in
 * viewModelScope that raises a busy flag, calls FinanceRepository and copies the result into the
 * latest state. Saving and deleting reload the first page of invoices after success. Issuing looks
 * up the chosen invoice in that loaded list, so fetchInvoices must have filled items first.
 * clearError and clearApplySuccess let the UI reset one-shot flags after showing them.
 */
package com.belleria.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.core.common.model.UserSession
import com.belleria.core.network.api.InvoiceMessageDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class InvoiceViewModel(
    private val repository: FinanceRepository,
    private val profileRepository: ProfileRepository,
    private val sessionFlow: StateFlow<UserSession?>
) : ViewModel() {

    private val _uiState = MutableStateFlow(InvoiceUiState())
    val uiState: StateFlow<InvoiceUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // A null session replaces the whole state with a fresh default, dropping the previous
            // user's items and details. A non-null session keeps loaded data and only marks the
            // user logged in and clears error.
            sessionFlow.collectLatest { session ->
                if (session == null) {
                    // 未登录时重置状态
                    _uiState.value = InvoiceUiState(isLoggedIn = false)
                } else {
                    _uiState.value = _uiState.value.copy(isLoggedIn = true, error = null)
                }
            }
        }
    }

    fun fetchInvoices() {
        viewModelScope.launch {
            // Reads the current session snapshot instead of waiting for one. With no session, it
            // empties the list and reports logged out without an error.
            val session = sessionFlow.value ?: run {
                _uiState.value = _uiState.value.copy(loading = false, error = null, isLoggedIn = false, items = emptyList(), saveSuccess = false)
                return@launch
            }

            // 用户信息不可用时按未登录处理
            val userInfo = profileRepository.getUserInfo()
            // A session whose user info cannot be loaded is handled exactly like having no
            // session.
            if (userInfo == null) {
                _uiState.value = _uiState.value.copy(loading = false, error = null, isLoggedIn = false, items = emptyList(), saveSuccess = false)
                return@launch
            }

            _uiState.value = _uiState.value.copy(loading = true, error = null, saveSuccess = false)
            // Only page 1 with pageSize 50 is requested; nothing here loads further pages.
            val list = repository.getInvoiceList(page = 1, pageSize = 50)

            _uiState.value = _uiState.value.copy(loading = false, items = list, isLoggedIn = true)
        }
    }

    fun fetchDetail(id: Long) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(loading = true, error = null, saveSuccess = false)
            // The result goes only into detail, leaving items and orderInvoiceDetail as they were.
            val detail = repository.getInvoiceDetail(id)
            _uiState.value = _uiState.value.copy(loading = false, detail = detail)
        }
    }

    fun fetchOrderInvoiceDetail(invoiceId: Long) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(loading = true, error = null, saveSuccess = false)
            // Same flow as fetchDetail, but the result is stored in orderInvoiceDetail.
            val detail = repository.getOrderInvoiceDetail(invoiceId)
            _uiState.value = _uiState.value.copy(loading = false, orderInvoiceDetail = detail)
        }
    }

    /**
     * 获取发票文件可访问链接
     */
    suspend fun resolveInvoiceFileUrl(invoiceUrl: String): String? = repository.getInvoiceFilePresignUrl(invoiceUrl)

    fun saveInvoice(
        id: Long?, type: Int, kind: Int, title: String, taxNo: String,
        bank: String, account: String, address: String, phone: String, isDefault: Boolean
    ) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(loading = true, error = null, saveSuccess = false)
            // isDefault is sent as an integer flag: true becomes 1 and false becomes 0.
            val dto = InvoiceMessageDto(
                id = id,
                type = type,
                kind = kind,
                title = title,
                taxNo = taxNo,
                isDefault = if (isDefault) 1 else 0,
                bank = bank,
                account = account,
                address = address,
                phone = phone
            )
            val success = repository.saveInvoice(dto)
            // On success the list is reloaded so the saved entry shows, and saveSuccess turns true
            // for the UI to react. On failure a fixed message is set and items stay unchanged.
            if (success) {
                val list = repository.getInvoiceList(page = 1, pageSize = 50)
                _uiState.value = _uiState.value.copy(loading = false, saveSuccess = true, items = list)
            } else {
                _uiState.value = _uiState.value.copy(loading = false, error = "保存失败")
            }
        }
    }

    fun deleteInvoice(id: Long) {
        viewModelScope.launch {
            // Unlike save, this also clears applySuccess before deleting.
            _uiState.value = _uiState.value.copy(loading = true, error = null, saveSuccess = false, applySuccess = false)
            val success = repository.deleteInvoice(id)
            if (success) {
                val list = repository.getInvoiceList(page = 1, pageSize = 50)
                _uiState.value = _uiState.value.copy(loading = false, items = list)
            } else {
                _uiState.value = _uiState.value.copy(loading = false, error = "删除失败")
            }
        }
    }

    /**
     * 申请发票
     */
    fun issueInvoice(invoiceId: Long, orderId: String) {
        viewModelScope.launch {
            // The order id "0" counts as missing, just like "" or "  ".
            if (orderId.isBlank() || orderId == "0") {
                _uiState.value = _uiState.value.copy(error = "订单参数缺失")
                return@launch
            }
            val target = _uiState.value.items.find {
                // id 可能是数字或字符串
                val itemId = (it.id as? Number)?.toLong() ?: it.id?.toString()?.toLongOrNull()
                itemId == invoiceId
            } ?: run {
                _uiState.value = _uiState.value.copy(error = "发票信息不存在")
                return@launch
            }
            // Uses isSubmitting rather than loading for the apply request.
            _uiState.value = _uiState.value.copy(isSubmitting = true, applySuccess = false, error = null)
            val err = repository.applyInvoice(orderId = orderId, invoice = target)
            // applyInvoice returns null on success; any other value is the message shown as error.
            if (err == null) {
                _uiState.value = _uiState.value.copy(isSubmitting = false, applySuccess = true)
            } else {
                _uiState.value = _uiState.value.copy(isSubmitting = false, error = err)
            }
        }
    }

    /**
     * Lets the UI reset the flag once it has reacted to a successful application.
     */
    fun clearApplySuccess() {
        _uiState.value = _uiState.value.copy(applySuccess = false)
    }

    fun clearError() {
        _uiState.value = _uiState.value.copy(error = null)
    }

    class Factory(
        private val repository: FinanceRepository,
        private val profileRepository: ProfileRepository,
        private val sessionFlow: StateFlow<UserSession?>
    ) : ViewModelProvider.Factory {
        /**
         * The cast is unchecked: an InvoiceViewModel is returned whatever modelClass asks for.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return InvoiceViewModel(repository, profileRepository, sessionFlow) as T
        }
    }
}
