/*
 * Models three overlay phases: idle, listening with a cancel flag, and processing carrying text.
 */
package com.belleria.app.ui.explore

sealed class DiscoverQuickSearchOverlayState {
    object Idle : DiscoverQuickSearchOverlayState()
    data class Listening(val willCancel: Boolean) : DiscoverQuickSearchOverlayState()
    data class Processing(val text: String) : DiscoverQuickSearchOverlayState()
}
