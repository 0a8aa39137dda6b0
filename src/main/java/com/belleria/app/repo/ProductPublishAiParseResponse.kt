/*
 * Every field is nullable and defaults to null. Prices, discount, inventory and sale times are
 * strings, and only confidence is numeric.
 */
package com.belleria.app.repo

data class ProductPublishAiParseResponse(
    val productName: String? = null,
    val category: String? = null,
    val originalPrice: String? = null,
    val salePrice: String? = null,
    val discount: String? = null,
    val inventory: String? = null,
    val saleStartTime: String? = null,
    val saleEndTime: String? = null,
    val confidence: Double? = null
)
