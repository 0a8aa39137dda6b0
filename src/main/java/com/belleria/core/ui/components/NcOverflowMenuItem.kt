/*
 * Overflow menu entry holding a click callback, enabled and non-destructive by default.
 */
package com.belleria.core.ui.components

data class NcOverflowMenuItem(
    val title: String,
    val destructive: Boolean = false,
    val enabled: Boolean = true,
    val onClick: () -> Unit,
)
