/*
 * Draws one loading placeholder item in a lazy staggered grid by rendering ShoppingGoodsSkeleton
 * across the full item width. It first records whether scope and index changed and may skip.
 * Otherwise it reads the element at index from items and renders the placeholder inside its own
 * replace group. The trace calls before and after are guarded by the same isTraceInProgress check.
 */
package com.belleria.app.ui.explore

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composer
import androidx.compose.runtime.sourceInformation
import androidx.compose.ui.Modifier

class ShoppingExploreItemsSkeleton(
    private val items: List<Any?>,
) : kotlin.jvm.functions.Function4<androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope, Int, Composer, Int, Unit> {
    override fun invoke(scope: androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope, index: Int, composer: Composer, flags: Int) {
        sourceInformation(composer, "C345@15356L25:LazyStaggeredGridDsl.kt#fzvcnm")
        // Record whether scope and index changed; skip the item when neither did.
        var flags = flags
        if (flags and 0b0110 == 0) flags = flags or (if (composer.changed(scope)) 0b0100 else 0b0010)
        if (flags and 0b00110000 == 0) flags = flags or (if (composer.changed(index)) 0b00100000 else 0b00010000)
        // For example, flags 0b10000000 with an unchanged scope and index become 0b10010010 and
        // can be skipped, while a changed index sets 0b00100000 instead of 0b00010000 and forces a
        // redraw.
        if (flags and 0b10010011 == 0b10010010 && composer.skipping) { composer.skipToGroupEnd(); return }
        if (androidx.compose.runtime.isTraceInProgress()) androidx.compose.runtime.traceEventStart(-886456479, flags, -1, "androidx.compose.foundation.lazy.staggeredgrid.items.<anonymous> (LazyStaggeredGridDsl.kt:345)")
        val idx = items[index] as Int
        composer.startReplaceGroup(-1148659299)
        sourceInformation(composer, "C*385@19400L57:ShoppingExploreScreen.kt#eupegd")
        ShoppingGoodsSkeleton(
            Modifier.fillMaxWidth(),
            composer,
            6,
            0,
        )
        composer.endReplaceGroup()
        if (androidx.compose.runtime.isTraceInProgress()) androidx.compose.runtime.traceEventEnd()
    }
}
