/*
 * Pairs a Long id with a name string; as a data class, equality compares both fields.
 */
package com.belleria.feature.order.ui.store

data class BranchOptionUi(
    val id: Long,
    val name: String,
)
