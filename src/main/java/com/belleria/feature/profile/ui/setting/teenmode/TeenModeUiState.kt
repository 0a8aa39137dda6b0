/*
 * Immutable teen-mode settings screen state: toggle, password presence, loading, saving and
 * load-error message.
 */
package com.belleria.feature.profile.ui.setting.teenmode

data class TeenModeUiState(
    val enableTeenMode: Boolean = false,
    val hasPassword: Boolean = false,
    val isLoading: Boolean = false,
    val isPersisting: Boolean = false,
    val loadError: String? = null,
)
