/*
 * Holds list screen state: a loading flag, an optional error, and the passenger items.
 */
package com.belleria.feature.profile

import com.belleria.core.common.model.PassengerItem

data class PassengerUiState(
    val loading: Boolean = false,
    val error: String? = null,
    val passengers: List<PassengerItem> = emptyList()
)
