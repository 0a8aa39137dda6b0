/*
 * Captures a tab position so a no-argument click handler writes it into the shared selected-tab
 * state.
 */
package com.belleria.app.ui.order

import androidx.compose.runtime.MutableIntState

internal class TabIndexSelectAction(
    private val index: Int,
    private val tabIndex: MutableIntState,
) : Function0<Unit> {
    override fun invoke() {
        tabIndex.intValue = index
    }
}
