/*
 * Immutable value for one selectable checkout address; the detail text and default flag are
 * optional.
 */
package com.belleria.feature.aiChat

data class AiChatCheckoutAddressOption(
    val id: String,
    val summary: String,
    val detail: String? = null,
    val isDefault: Boolean = false,
)
