/*
 * Immutable auth screen state: phone, sending and submitting flags, and error and toast texts.
 */
package com.belleria.feature.auth

data class AuthUiState(
    val phone: String = "",
    val smsSending: Boolean = false,
    val submitting: Boolean = false,
    val errorMessage: String? = null,
    /** 一次性展示的 Toast 文案 */
    val toastMessage: String? = null,
) {
    /**
     * Read-only alias that always returns errorMessage.
     */
    val error: String? get() = errorMessage
}
