/*
 * Carries the outcome of an after-sale submission as an optional return id and error message.
 */
package com.belleria.core.network.gateway

data class AfterSaleSubmitResult(
    val returnId: String? = null,
    val errorMessage: String? = null
) {
    /**
     * Success depends only on returnId being non-null and non-blank; errorMessage is not checked,
     * so a whitespace-only id counts as failure.
     */
    val isSuccess: Boolean
        get() = !returnId.isNullOrBlank()
}
