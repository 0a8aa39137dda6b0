/*
 * Immutable invoice record whose id drives selection, deletion and edit navigation.
 */
package com.belleria.feature.profile.ui.invoice

data class InvoiceItem(
    val id: Long,
    val type: Int,
    val kind: Int,
    val title: String,
    val taxNo: String,
    val isDefault: Boolean
)
