/*
 * Pairs a member type and address with a list of categories.
 */
package com.belleria.app.repo

data class ProductPublishAuthSummary(
    val memberType: String,
    val address: String,
    val categories: List<ProductPublishCategory>
)
