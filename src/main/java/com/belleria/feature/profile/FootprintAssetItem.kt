/*
 * Immutable record of one item with text date and price, and a nullable image.
 */
package com.belleria.feature.profile

data class FootprintAssetItem(
    val id: Int,
    val date: String,
    val name: String,
    val price: String,
    val image: String?
)
