/*
 * Carries a pay submission's trade number, optional payUrl and string extras, empty by default.
 */
package com.belleria.feature.order

data class OrderPaySubmitResult(
    val tradeNo: String,
    val payUrl: String?,
    val extras: Map<String, String> = emptyMap()
)
