/*
 * Holds a list of item strings under one group name; data class equality also compares the list
 * contents.
 */
package com.belleria.feature.order.ui.store

data class CategoryGroup(
    val groupName: String,
    val items: List<String>
)
