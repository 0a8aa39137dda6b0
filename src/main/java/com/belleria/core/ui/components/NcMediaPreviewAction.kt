package com.belleria.core.ui.components

/**
 * Equality includes the lambda, so copies with different perform blocks never match.
 */
data class NcMediaPreviewAction(
    val id: String,
    val title: String,
    val enabled: Boolean = true,
    val perform: () -> Unit,
)
