/*
 * Immutable state for the address screen, covering the list, the selection with its pending
 * confirmation, and the editor; every field has a default, so an empty instance means logged in
 * with nothing loaded.
 */
package com.belleria.feature.profile

import com.belleria.core.network.api.ReceiverAddressData

data class AddressUiState(
    val loading: Boolean = false,
    val error: String? = null,
    val message: String? = null,
    val isLoggedIn: Boolean = true,
    val addresses: List<ReceiverAddressData> = emptyList(),
    val selectedAddress: ReceiverAddressData? = null,
    val pendingSelectedAddressId: Long? = null,
    val confirmingSelection: Boolean = false,
    val editor: AddressEditorState = AddressEditorState()
)
