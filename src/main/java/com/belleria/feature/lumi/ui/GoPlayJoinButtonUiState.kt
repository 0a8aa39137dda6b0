/*
 * Bundles a join button's label, enabled flag and the action it triggers.
 */
package com.belleria.feature.lumi.ui

data class GoPlayJoinButtonUiState(
    val text: String,
    val enabled: Boolean,
    val action: GoPlayJoinButtonAction,
)
