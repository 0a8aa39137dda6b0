/*
 * Drives a form that creates or edits one passenger, keeping every field, the loading flag, the
 * error and its hint in one state flow. A positive id loads the stored record when the model is
 * built. Each field setter clears error and errorHint, so an old message goes away as soon as the
 * user types. save checks the trimmed fields locally and stops at the first failure, then calls
 * create or update on the repository and maps the result back into the state.
 */
package com.belleria.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PassengerEditViewModel(
    private val repository: PassengerRepository,
    private val passengerId: Long
) : ViewModel() {

    private val _uiState = MutableStateFlow(PassengerEditUiState())
    val uiState: StateFlow<PassengerEditUiState> = _uiState.asStateFlow()

    init {
        // An id of 0 means a new passenger and skips loading. A negative id also skips loading,
        // yet save sends it to updatePassenger because that path is chosen by id != 0.
        if (passengerId > 0) loadPassenger()
    }

    /** 进入编辑/新增界面时清空上次遗留的错误文案 */
    fun clearErrorsOnAppear() {
        _uiState.value = _uiState.value.copy(error = null, errorHint = null)
    }

    private fun loadPassenger() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(loading = true, error = null)
            // runCatching turns any thrown error into null, so a failed call and a missing record
            // both show the same load-failure message.
            val p = runCatching { repository.getPassenger(passengerId) }.getOrNull()
            // When p is null every field becomes an empty string, which overwrites anything the
            // user typed while the load was running.
            _uiState.value = _uiState.value.copy(
                loading = false,
                error = if (p == null) "加载失败" else null,
                errorHint = null,
                surname = p?.surname.orEmpty(),
                givenName = p?.givenName.orEmpty(),
                certificateNo = p?.idNumber.orEmpty(),
                mobile = p?.mobile.orEmpty(),
                validityPeriod = p?.validityPeriod.orEmpty()
            )
        }
    }

    fun updateSurname(s: String) {
        _uiState.value = _uiState.value.copy(error = null, errorHint = null, surname = s)
    }

    fun updateGivenName(s: String) {
        _uiState.value = _uiState.value.copy(error = null, errorHint = null, givenName = s)
    }

    fun updateCertificateNo(s: String) {
        _uiState.value = _uiState.value.copy(error = null, errorHint = null, certificateNo = s)
    }

    fun updateMobile(s: String) {
        _uiState.value = _uiState.value.copy(error = null, errorHint = null, mobile = s)
    }

    fun updateValidityPeriod(s: String) {
        _uiState.value = _uiState.value.copy(error = null, errorHint = null, validityPeriod = s)
    }

    fun save(onSuccess: () -> Unit) {
        // loading is true during the initial load and during the repository call, so taps in those
        // windows are ignored.
        if (_uiState.value.loading) return
        viewModelScope.launch {
            // The values are read once and trimmed. They are written back at the next state
            // update, so the form shows exactly what was sent.
            val s = _uiState.value.surname.trim()
            val g = _uiState.value.givenName.trim()
            val c = _uiState.value.certificateNo.trim()
            val mobile = _uiState.value.mobile.trim()
            val valid = _uiState.value.validityPeriod.trim()
            // The checks run in a fixed order: names and number, then validity period, then mobile
            // presence, mobile format and the ID validator. Only the first failing check's message
            // is shown.
            if (s.isEmpty() || g.isEmpty() || c.isEmpty()) {
                _uiState.value = _uiState.value.copy(
                    error = "请填写姓、名和证件号",
                    errorHint = null
                )
                return@launch
            }
            if (valid.isEmpty()) {
                _uiState.value = _uiState.value.copy(
                    error = "请选择证件有效期",
                    errorHint = null
                )
                return@launch
            }
            if (mobile.isEmpty()) {
                _uiState.value = _uiState.value.copy(
                    error = "请输入手机号",
                    errorHint = null
                )
                return@launch
            }
            // For example, a 10-digit number fails the length test, and an 11-character value
            // containing a dash fails the digit test.
            if (mobile.length != 11 || !mobile.all { it.isDigit() }) {
                _uiState.value = _uiState.value.copy(
                    error = "请输入正确的 11 位手机号",
                    errorHint = null
                )
                return@launch
            }
            // The validator returns a message or null. A message is shown with a fixed hint saying
            // that the problem lies in the number, not in the name.
            val certError = ChineseNationalIdValidator.validateNi18(c)
            if (certError != null) {
                _uiState.value = _uiState.value.copy(
                    error = certError,
                    errorHint = "该提示针对证件号码；与姓名是否为拼音无关。"
                )
                return@launch
            }
            _uiState.value = _uiState.value.copy(
                loading = true,
                error = null,
                errorHint = null,
                surname = s,
                givenName = g,
                certificateNo = c,
                mobile = mobile,
                validityPeriod = valid
            )
            // An id of 0 creates a record, and any other id updates that record.
            val result = if (passengerId == 0L) {
                repository.createPassenger(s, g, c, mobile, valid)
            } else {
                repository.updatePassenger(passengerId, s, g, c, mobile, valid)
            }
            when (result) {
                is PassengerSaveResult.Success -> {
                    _uiState.value = _uiState.value.copy(loading = false, error = null, errorHint = null, saveSuccess = true)
                    // The callback runs only after saveSuccess is set, inside the viewModelScope
                    // coroutine.
                    onSuccess()
                }
                is PassengerSaveResult.Failure -> {
                    val msg = result.message
                    _uiState.value = _uiState.value.copy(
                        loading = false,
                        error = msg,
                        errorHint = idCardErrorHint(msg),
                        saveSuccess = false
                    )
                }
            }
        }
    }

    companion object {
        /**
         * 简要说明证件号码相关的常见服务端错误。
         */
        private fun idCardErrorHint(serverMessage: String): String? {
            val msg = serverMessage.trim()
            return when {
                msg.contains("已存在") || msg.contains("实名人") -> {
                    "说明：该证件或姓名可能已在账号下建档；请返回常用乘机人列表核对，或改填未建档的证件信息。"
                }
                msg.contains("身份证") -> {
                    "说明：请核对证件号码与实体证件是否一致；姓名须与证件一致（可与鸿蒙端一致填中文或拼音，以服务端校验为准）。"
                }
                else -> null
            }
        }
    }

    class Factory(
        private val repository: PassengerRepository,
        private val passengerId: Long
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The requested modelClass is ignored, and this model is always returned under an
            // unchecked cast.
            return PassengerEditViewModel(repository, passengerId) as T
        }
    }
}
