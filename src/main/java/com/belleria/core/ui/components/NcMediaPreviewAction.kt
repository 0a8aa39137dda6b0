package com.belleria.core.ui.components

/**
 * Equality includes the lambda, so copies with different onClick blocks never match.
 */
data class NcMediaPreviewAction(
    val id: String,
    val label: String,
    val enabled: Boolean = true,
    val onClick: () -> Unit,
)
