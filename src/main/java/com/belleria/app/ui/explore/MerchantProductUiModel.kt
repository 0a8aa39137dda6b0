package com.belleria.app.ui.explore

/**
 * Holds one product's display fields: prices stay numeric, while stock is already text.
 */
data class MerchantProductUiModel(
    val id: String,
    val name: String,
    val imageUrl: String,
    val tag: String,
    val tagColor: MerchantProductTagColor,
    val desc: String,
    val salePrice: Double,
    val originalPrice: Double,
    val stockText: String
)
