/*
 * Draws the footer item of a lazy staggered grid by rendering ShoppingListFooter from the current
 * ShoppingExploreUiState. On each call it records whether scope and index changed and may skip.
 * Otherwise it opens a replace group, reads uiStateDelegate.value and closes the group. Reading
 * the state inside composition ties the footer to it, so a change in loadingMore or hasMore
 * recomposes this item.
 */
package com.belleria.app.ui.explore

import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.sourceInformation

class ShoppingExploreItemsFooter(
    private val items: List<Any?>,
    private val uiStateDelegate: State<ShoppingExploreUiState>,
) : kotlin.jvm.functions.Function4<androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope, Int, Composer, Int, Unit> {
    override fun invoke(scope: androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope, index: Int, composer: Composer, flags: Int) {
        sourceInformation(composer, "C345@15356L25:LazyStaggeredGridDsl.kt#fzvcnm")
        // Record whether scope and index changed; skip the item when neither did.
        var flags = flags
        if (flags and 0b0110 == 0) flags = flags or (if (composer.changed(scope)) 0b0100 else 0b0010)
        if (flags and 0b00110000 == 0) flags = flags or (if (composer.changed(index)) 0b00100000 else 0b00010000)
        // For example, incoming flags 0b10000000 with scope and index both unchanged become
        // 0b10010010, which passes the test, so the body is skipped while the composer is
        // skipping. If either one changed, bit 1 or bit 4 stays clear and the footer is drawn.
        if (flags and 0b10010011 == 0b10010010 && composer.skipping) { composer.skipToGroupEnd(); return }
        if (androidx.compose.runtime.isTraceInProgress()) androidx.compose.runtime.traceEventStart(-886456479, flags, -1, "androidx.compose.foundation.lazy.staggeredgrid.items.<anonymous> (LazyStaggeredGridDsl.kt:345)")
        val item = items[index] as Unit
        // The early return above happens before this group opens, so every start here is matched
        // by the endReplaceGroup below.
        composer.startReplaceGroup(-1146794804)
        sourceInformation(composer, "C*412@21271L330:ShoppingExploreScreen.kt#eupegd")
        ShoppingListFooter(
            uiStateDelegate.value.loadingMore,
            uiStateDelegate.value.hasMore,
            uiStateDelegate.value.loadingMore,
            false,
            composer,
            0,
            8,
        )
        composer.endReplaceGroup()
        if (androidx.compose.runtime.isTraceInProgress()) androidx.compose.runtime.traceEventEnd()
    }
}
