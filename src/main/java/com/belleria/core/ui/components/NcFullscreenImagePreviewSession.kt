/*
 * Groups one preview's id, dismiss callback and composable content into a single value.
 */
package com.belleria.core.ui.components

import androidx.compose.runtime.Composable

/**
 * Generated equality compares all three fields, including both lambdas.
 */
internal data class NcFullscreenImagePreviewSession(
    val id: Long,
    val onDismiss: () -> Unit,
    val content: @Composable () -> Unit
)
