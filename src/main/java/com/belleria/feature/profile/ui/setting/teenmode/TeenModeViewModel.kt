/*
 * Keeps teen-mode screen state in one StateFlow and fills it from TeenModeRepository results,
 * copying the enabled flag into TeenModeRuntime. refresh launches in viewModelScope and returns
 * its Job. The enable, disable and change-password functions are suspend calls: they set
 * isPersisting before the repository call, clear it on either outcome, and pass the repository
 * Result back unchanged so the caller handles errors. verifyPassword only forwards to the
 * repository and never touches state.
 */
package com.belleria.feature.profile.ui.setting.teenmode

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.feature.profile.data.TeenModeRepository
import com.belleria.feature.profile.data.TeenModeRuntime
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// ===== TeenMode ViewModel =====

/**
 * 青少年模式状态管理与开关控制。
 *
 * 负责：
 * - 读取青少年模式状态（[refresh]）
 * - 开启/关闭青少年模式（[enableTeenMode] / [disableTeenMode]）
 * - 修改密码（[changePassword]）
 * - 密码校验（[verifyPassword]）
 */
class TeenModeViewModel : ViewModel() {

    /**
     * Only this class writes the state, and every write goes through update, an atomic
     * read-modify-write, so overlapping coroutines don't overwrite each other's fields.
     */
    private val _state = MutableStateFlow(TeenModeUiState())
    val state: StateFlow<TeenModeUiState> = _state.asStateFlow()

    /** 加载青少年模式状态 */
    fun refresh(showLoading: Boolean = true): Job {
        return viewModelScope.launch {
            // With showLoading false the refresh runs silently: isLoading is left as it was, but
            // any earlier loadError is still cleared.
            if (showLoading) {
                _state.update { it.copy(isLoading = true, loadError = null) }
            } else {
                _state.update { it.copy(loadError = null) }
            }

            // If the failure has a null message, a fixed fallback text is shown so loadError is
            // never null after a failure.
            TeenModeRepository.fetchSetting().fold(
                onSuccess = { setting ->
                    // 同步全局运行时
                    TeenModeRuntime.setEnabled(setting.enableTeenMode)
                    _state.update {
                        // hasPassword comes from the fetched setting, not from the previous state.
                        it.copy(
                            enableTeenMode = setting.enableTeenMode,
                            hasPassword = TeenModeRepository.hasPasswordConfigured(setting),
                            isLoading = false
                        )
                    }
                },
                onFailure = { e ->
                    _state.update { it.copy(isLoading = false, loadError = e.message ?: "加载失败") }
                }
            )
        }
    }

    /**
     * 开启青少年模式。
     * @param pin 密码
     * @return 操作结果
     */
    suspend fun enableTeenMode(pin: String?): Result<Unit> {
        // isPersisting stays true only while the repository call runs and is reset in both
        // branches below.
        _state.update { it.copy(isPersisting = true) }

        val result = TeenModeRepository.enableTeenMode(pin)

        result.onSuccess {
            TeenModeRuntime.setEnabled(true)
            // hasPassword never goes from true to false here. A null pin with an existing password
            // keeps it true, while a pin of "  " with no password leaves it false.
            _state.update {
                // 已有密码或本次提交了非空密码时视为已设置密码
                it.copy(enableTeenMode = true, hasPassword = it.hasPassword || !pin.isNullOrBlank(), isPersisting = false)
            }
        }
        result.onFailure {
            _state.update {
                it.copy(isPersisting = false)
            }
        }

        return result
    }

    /**
     * 关闭青少年模式。
     * @param pin 密码
     * @return 操作结果
     */
    suspend fun disableTeenMode(pin: String): Result<Unit> {
        _state.update { it.copy(isPersisting = true) }

        val result = TeenModeRepository.disableTeenMode(pin)

        result.onSuccess {
            // The global runtime flag changes only on success, so a wrong pin leaves it as it was.
            TeenModeRuntime.setEnabled(false)
            _state.update {
                it.copy(enableTeenMode = false, isPersisting = false)
            }
        }
        result.onFailure {
            _state.update {
                it.copy(isPersisting = false)
            }
        }

        return result
    }

    /**
     * 修改青少年模式密码。
     * @param oldPin 旧密码
     * @param newPin 新密码
     * @return 操作结果
     */
    suspend fun changePassword(oldPin: String, newPin: String): Result<Unit> {
        _state.update { it.copy(isPersisting = true) }

        val result = TeenModeRepository.changeTeenModePassword(oldPin, newPin)

        result.onSuccess {
            // A successful change means a password now exists, so hasPassword becomes true
            // whatever it was before.
            _state.update { it.copy(isPersisting = false, hasPassword = true) }
        }
        result.onFailure {
            _state.update { it.copy(isPersisting = false) }
        }

        return result
    }

    /**
     * 校验密码是否正确。
     * @param pin 待校验的密码
     * @return 操作结果
     */
    suspend fun verifyPassword(pin: String): Result<Unit> {
        // No isPersisting or other state change happens for a verification.
        val result = TeenModeRepository.verifyTeenModePassword(pin)
        return result
    }
}
