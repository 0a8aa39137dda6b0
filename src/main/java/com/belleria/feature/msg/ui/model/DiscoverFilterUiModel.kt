package com.belleria.feature.msg.ui.model

/**
 * One filter chip of the discover search panel.
 */
data class DiscoverFilterUiModel(
    val id: String,
    val label: String,
)
