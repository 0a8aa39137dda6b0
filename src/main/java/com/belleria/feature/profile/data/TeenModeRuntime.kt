/*
 * Holds the teen-mode switch and content age as observable state flows. Setters change them
 * locally, refresh pulls both from the server setting, and updateContentAge writes the age
 * remotely before mirroring it locally. Every age passes through normalizeContentAge.
 */
package com.belleria.feature.profile.data

import com.belleria.core.network.api.SenseNetUserSettingDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 未成年模式运行时开关与内容年龄阈值。
 */
object TeenModeRuntime {
    const val CONTENT_AGE_DEFAULT = 16
    const val CONTENT_AGE_MIN = 1
    const val CONTENT_AGE_MAX = 17

    private val _enabled = MutableStateFlow(false)
    val enabled: StateFlow<Boolean> = _enabled.asStateFlow()

    private val _contentAge = MutableStateFlow(CONTENT_AGE_DEFAULT)
    val contentAge: StateFlow<Int> = _contentAge.asStateFlow()

    fun setEnabled(value: Boolean) {
        _enabled.value = value
    }

    fun setContentAge(value: Int) {
        _contentAge.value = normalizeContentAge(value)
    }

    /**
     * 拉取用户设置，更新本地运行时开关与内容年龄。
     */
    suspend fun refresh() {
        // On failure the current values are left unchanged.
        TeenModeRepository.fetchSetting()
            .onSuccess { setting: SenseNetUserSettingDto ->
                _enabled.value = setting.enableTeenMode
                _contentAge.value = normalizeContentAge(setting.teenModeContentAge)
            }
    }

    suspend fun updateContentAge(value: Int): Result<Unit> {
        val normalized = normalizeContentAge(value)
        // The local flow changes only after the remote update succeeds; the Result is returned to
        // the caller either way.
        return UserSettingRepository.updateTeenModeContentAge(normalized)
            .onSuccess { _contentAge.value = normalized }
    }

    fun normalizeContentAge(value: Int): Int {
        // Out-of-range input falls back to the default instead of clamping: 0 or 18 becomes 16,
        // not 1 or 17.
        return if (value in CONTENT_AGE_MIN..CONTENT_AGE_MAX) value else CONTENT_AGE_DEFAULT
    }
}
