package com.belleria.feature.airTicket.ui

import androidx.compose.runtime.MutableState

// Read and write a boolean Compose state held by the order detail screen.

private fun isSectionExpanded(state: MutableState<Boolean>): Boolean = state.value

private fun setSectionExpanded(state: MutableState<Boolean>, value: Boolean) {
    // Assigning value triggers recomposition of composables that read this state.
    state.value = value
}
