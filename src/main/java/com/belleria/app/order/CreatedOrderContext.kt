package com.belleria.app.order

/**
 * Every field defaults, so an empty context still requires payment.
 */
data class CreatedOrderContext(
    val orderIds: List<String> = emptyList(),
    val orderNo: String? = null,
    val storeId: String? = null,
    val amount: String? = null,
    val orderAutoCanceledAt: String? = null,
    val paymentRequired: Boolean = true,
    val tradeNo: String? = null,
    val paymentScene: String? = null,
    /** Set by the order-list, order-detail and in-store entries that pay an existing order. */
    val legacyFinanceFlow: Boolean = false,
)
