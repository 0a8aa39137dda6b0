/*
 * Holds one immutable snapshot of the address-picker screen; the view model publishes a new copy
 * on each change.
 */
package com.belleria.feature.order

data class AddressSelectUiState(
    val orderId: String,
    val currentAddressId: String,
    val loading: Boolean = false,
    val submitting: Boolean = false,
    val addresses: List<ReceiverAddress> = emptyList(),
    val selectedAddressId: String? = null,
    val error: String? = null,
    val submitSuccess: Boolean = false
)
