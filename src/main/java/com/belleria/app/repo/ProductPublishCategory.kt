/*
 * Pairs a category's numeric id with its name as immutable value data.
 */
package com.belleria.app.repo

data class ProductPublishCategory(
    val id: Long,
    val name: String,
)
