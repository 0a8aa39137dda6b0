/*
 * Holds the quick-search overlay's single current state: idle, listening with a cancel flag, or
 * processing some text.
 */
package com.belleria.app.ui.explore

internal sealed class ShoppingQuickSearchOverlayState {
    object Idle : ShoppingQuickSearchOverlayState()
    data class Listening(val willCancel: Boolean) : ShoppingQuickSearchOverlayState()
    data class Processing(val text: String) : ShoppingQuickSearchOverlayState()
}
