/*
 * Holds the login screen's state in one AuthUiState flow and turns user actions into repository
 * calls for SMS codes, code login, WeChat login with phone binding, phone login, password login
 * and registration. Each action first returns early while its busy flag is set, then validates
 * input, writing only errorMessage when a check fails. Otherwise it sets the busy flag, clears
 * errorMessage and launches a coroutine in viewModelScope. The repository result either invokes
 * the caller's onSuccess callback or clears the busy flag and sets a message. smsSending guards
 * only sendSms, while submitting is shared by every other action, so a pending login or
 * registration blocks all of them.
 */
package com.belleria.feature.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.core.common.result.SendSmsResult
import com.belleria.core.common.utils.UserFacingErrorMessages
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AuthViewModel(
    private val repository: AuthRepository,
) : ViewModel() {

    /**
     * Each method replaces this value with a copy, so fields not named in a copy call keep their
     * previous values.
     */
    private val _uiState = MutableStateFlow(AuthUiState())
    /**
     * Read-only view for the UI to collect; all writes go through this class.
     */
    val uiState: StateFlow<AuthUiState> = _uiState.asStateFlow()

    /**
     * Editing the phone clears any errorMessage, so a stale validation error goes away as soon as
     * the number changes.
     */
    fun onPhoneChange(value: String) {
        _uiState.value = _uiState.value.copy(phone = value, errorMessage = null)
    }

    /**
     * Only toastMessage is reset; errorMessage and both busy flags keep their values.
     */
    fun clearToastMessage() {
        _uiState.value = _uiState.value.copy(toastMessage = null)
    }

    fun clearError() {
        _uiState.value = _uiState.value.copy(errorMessage = null)
    }

    fun sendSms(onSuccess: () -> Unit) {
        // Uses smsSending, not submitting, so a code can be requested while a login is pending.
        if (_uiState.value.smsSending) return
        val digits = MainlandChinaMobilePhone.digitsOnly(_uiState.value.phone)
        // Validation runs on the normalized digits, and those digits, not the raw input, are what
        // the repository receives.
        if (!MainlandChinaMobilePhone.isValid11Digits(digits)) {
            _uiState.value = _uiState.value.copy(errorMessage = "请输入正确手机号")
            return
        }
        // toastMessage is cleared as well, so an earlier success toast does not linger while the
        // new request runs.
        _uiState.value = _uiState.value.copy(
            smsSending = true,
            errorMessage = null,
            toastMessage = null,
        )
        viewModelScope.launch {
            when (val r = repository.sendSms(digits)) {
                is SendSmsResult.Success -> {
                    _uiState.value = _uiState.value.copy(
                        smsSending = false,
                        toastMessage = "验证码发送成功",
                    )
                    // onSuccess runs only after the state update, so the caller already sees
                    // smsSending as false; on Failure it is never called.
                    onSuccess()
                }
                is SendSmsResult.Failure -> {
                    _uiState.value = _uiState.value.copy(
                        smsSending = false,
                        errorMessage = UserFacingErrorMessages.toLoginMessage(r.message),
                    )
                }
            }
        }
    }

    fun loginWithCode(code: String, onSuccess: () -> Unit) {
        if (_uiState.value.submitting) return
        // The phone is reduced to the same digits-only value that sendSms used.
        val phone = MainlandChinaMobilePhone.digitsOnly(_uiState.value.phone)
        // Trimming comes first, so " 123456 " passes as "123456". A blank code and a code whose
        // trimmed length is not exactly 6, such as "12345", get different messages.
        val trimmedCode = code.trim()
        if (trimmedCode.isBlank()) {
            _uiState.value = _uiState.value.copy(errorMessage = "请输入验证码")
            return
        }
        if (trimmedCode.length != 6) {
            _uiState.value = _uiState.value.copy(errorMessage = "请正确输入验证码")
            return
        }
        _uiState.value = _uiState.value.copy(submitting = true, errorMessage = null)
        viewModelScope.launch {
            // Only the failure branch clears submitting; after success the flag stays true, so
            // every other submitting-guarded action keeps returning early.
            if (repository.loginWithCode(phone, trimmedCode)) {
                onSuccess()
            } else {
                _uiState.value = _uiState.value.copy(
                    submitting = false,
                    errorMessage = "登录失败，验证码错误或过期",
                )
            }
        }
    }

    /**
     * 微信授权登录，新用户需绑定手机号时回调 onNeedBindPhone
     * @param authCode 微信授权码
     * @param onSuccess 登录成功回调
     * @param onNeedBindPhone 需要绑定手机号回调
     */
    fun loginByWeChat(
        authCode: String,
        onSuccess: () -> Unit,
        onNeedBindPhone: (String) -> Unit,
    ) {
        if (_uiState.value.submitting) return
        _uiState.value = _uiState.value.copy(submitting = true, errorMessage = null)
        viewModelScope.launch {
            val r = repository.loginByWeChat(authCode)
            // Success leaves submitting set. NeedBindPhone clears it before handing authId to the
            // caller, so bindPhoneByWeChat, which checks the same flag, is not blocked.
            when (r) {
                is WeChatLoginResult.Success -> onSuccess()
                is WeChatLoginResult.NeedBindPhone -> {
                    _uiState.value = _uiState.value.copy(submitting = false)
                    onNeedBindPhone(r.authId)
                }
                is WeChatLoginResult.Failure -> {
                    _uiState.value = _uiState.value.copy(
                        submitting = false,
                        errorMessage = UserFacingErrorMessages.toLoginMessage(r.message),
                    )
                }
            }
        }
    }

    /**
     * 微信新用户绑定手机号完成登录
     * @param authId 微信授权临时票据
     * @param code 手机验证码
     * @param onSuccess 绑定成功回调
     */
    fun bindPhoneByWeChat(authId: String, code: String, onSuccess: () -> Unit) {
        if (_uiState.value.submitting) return
        val phone = MainlandChinaMobilePhone.digitsOnly(_uiState.value.phone)
        val trimmedCode = code.trim()
        // Unlike loginWithCode, this path validates the phone, and it does so before the code
        // checks, so an invalid number is reported first.
        if (!MainlandChinaMobilePhone.isValid11Digits(phone)) {
            _uiState.value = _uiState.value.copy(errorMessage = "请输入正确手机号")
            return
        }
        if (trimmedCode.isBlank()) {
            _uiState.value = _uiState.value.copy(errorMessage = "请输入验证码")
            return
        }
        if (trimmedCode.length != 6) {
            _uiState.value = _uiState.value.copy(errorMessage = "请正确输入验证码")
            return
        }
        _uiState.value = _uiState.value.copy(submitting = true, errorMessage = null)
        viewModelScope.launch {
            if (repository.bindPhoneByWeChat(authId, phone, trimmedCode)) {
                onSuccess()
            } else {
                _uiState.value = _uiState.value.copy(
                    submitting = false,
                    errorMessage = "绑定手机号失败，请重试",
                )
            }
        }
    }

    fun login(onSuccess: () -> Unit) {
        if (_uiState.value.submitting) return
        // The phone is only trimmed here, not passed through digitsOnly, and the only check is
        // length. " 12345 " trims to five characters and is rejected, while any six or more
        // characters pass.
        val p = _uiState.value.phone.trim()
        if (p.length < 6) {
            _uiState.value = _uiState.value.copy(errorMessage = "请输入正确手机号")
            return
        }
        _uiState.value = _uiState.value.copy(submitting = true, errorMessage = null)
        viewModelScope.launch {
            if (repository.login(p)) {
                onSuccess()
            } else {
                _uiState.value = _uiState.value.copy(submitting = false, errorMessage = "登录失败")
            }
        }
    }

    fun loginByPassword(password: String, onSuccess: () -> Unit) {
        if (_uiState.value.submitting) return
        val p = _uiState.value.phone.trim()
        // The password is checked for blank but passed untrimmed, so surrounding spaces reach the
        // repository as typed.
        if (p.isBlank() || password.isBlank()) {
            _uiState.value = _uiState.value.copy(errorMessage = "请输入账号和密码")
            return
        }
        _uiState.value = _uiState.value.copy(submitting = true, errorMessage = null)
        viewModelScope.launch {
            if (repository.loginByPassword(p, password)) {
                onSuccess()
            } else {
                _uiState.value = _uiState.value.copy(submitting = false, errorMessage = "账号或密码错误")
            }
        }
    }

    fun register(password: String, passwordAgain: String, inviteCode: String, onSuccess: () -> Unit) {
        if (_uiState.value.submitting) return
        val p = _uiState.value.phone.trim()
        if (p.isBlank() || password.isBlank()) {
            _uiState.value = _uiState.value.copy(errorMessage = "请输入账号和密码")
            return
        }
        // Exact comparison without trimming, so "abc" and "abc " count as a mismatch; it runs
        // after the blank check.
        if (password != passwordAgain) {
            _uiState.value = _uiState.value.copy(errorMessage = "两次密码输入不一致")
            return
        }
        _uiState.value = _uiState.value.copy(submitting = true, errorMessage = null)
        viewModelScope.launch {
            // inviteCode is trimmed and sent even when blank.
            if (repository.register(p, password, inviteCode.trim())) {
                onSuccess()
            } else {
                _uiState.value = _uiState.value.copy(submitting = false, errorMessage = "注册失败，请重试")
            }
        }
    }
}
