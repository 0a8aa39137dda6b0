/*
 * One bottom sheet action: its label, click callback and destructive flag, which defaults to
 * false.
 */
package com.belleria.core.ui.components

data class NcActionBottomSheetItem(
    val text: String,
    val onClick: () -> Unit,
    val isDestructive: Boolean = false,
)
