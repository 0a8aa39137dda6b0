/*
 * Screen state for adding a friend: own profile text, QR image, loading and error.
 */
package com.belleria.feature.msg

data class AddFriendUiState(
    val displayName: String = "",
    val memberIdText: String = "",
    val qrCodeBase64: String? = null,
    val isLoading: Boolean = false,
    val error: String? = null
)
