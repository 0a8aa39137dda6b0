/*
 * Immutable invoice screen state: the invoice list, one selected detail, an order's invoice
 * detail, an error message, and flags for loading, submitting, saving and applying.
 */
package com.belleria.feature.profile

import com.belleria.core.network.api.InvoiceMessageDto
import com.belleria.core.network.api.InvoiceOrderDetailDto

data class InvoiceUiState(
    val loading: Boolean = false,
    val error: String? = null,
    val isLoggedIn: Boolean = true,
    val items: List<InvoiceMessageDto> = emptyList(),
    val detail: InvoiceMessageDto? = null,
    val orderInvoiceDetail: InvoiceOrderDetailDto? = null,
    val saveSuccess: Boolean = false,
    val isSubmitting: Boolean = false,
    val applySuccess: Boolean = false,
)
