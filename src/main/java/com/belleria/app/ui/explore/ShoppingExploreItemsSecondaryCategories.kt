/*
 * Draws the secondary-category item of a lazy staggered grid by passing subCategories, the
 * selected sub-category id and a click handler to SecondaryCategoryGrid. It checks scope and index
 * the same way as the other grid items and may skip. Otherwise it reads selectedSubCategoryId from
 * uiStateDelegate, which ties the item to that state. The click handler is kept between
 * recompositions in a nested remember group, so SecondaryCategoryGrid gets the same handler
 * instance for as long as onNavigateToCategoryGoods stays the same.
 */
package com.belleria.app.ui.explore

import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.sourceInformation

class ShoppingExploreItemsSecondaryCategories(
    private val items: List<Any?>,
    private val subCategories: List<Any?>,
    private val onNavigateToCategoryGoods: (Any?) -> Unit,
    private val uiStateDelegate: State<ShoppingExploreUiState>,
) : kotlin.jvm.functions.Function4<androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope, Int, Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope, index: Int, composer: Composer, flags: Int) {
        sourceInformation(composer, "C345@15356L25:LazyStaggeredGridDsl.kt#fzvcnm")
        // Record whether scope and index changed; skip the item when neither did.
        var flags = flags
        if (flags and 0b0110 == 0) flags = flags or (if (composer.changed(scope)) 0b0100 else 0b0010)
        if (flags and 0b00110000 == 0) flags = flags or (if (composer.changed(index)) 0b00100000 else 0b00010000)
        // If the caller sets bit 0, the masked value can never equal 0b10010010, so the item is
        // always drawn.
        if (flags and 0b10010011 == 0b10010010 && composer.skipping) { composer.skipToGroupEnd(); return }
        if (androidx.compose.runtime.isTraceInProgress()) androidx.compose.runtime.traceEventStart(-886456479, flags, -1, "androidx.compose.foundation.lazy.staggeredgrid.items.<anonymous> (LazyStaggeredGridDsl.kt:345)")
        val item = items[index] as Unit
        composer.startReplaceGroup(-1150146493)
        sourceInformation(composer, "C*367@18146L747,364@17869L1075:ShoppingExploreScreen.kt#eupegd")
        // This value is read on every run that is not skipped, so choosing another sub-category
        // redraws the grid with the new selection.
        val selectedSubCategoryId = uiStateDelegate.value.selectedSubCategoryId
        // Remembered click handler, recreated only when the navigation callback changes.
        composer.startReplaceGroup(-175640296)
        sourceInformation(composer, "CC(remember):ShoppingExploreScreen.kt#9igjgp")
        val changed = composer.changed(onNavigateToCategoryGoods)
        var remembered = composer.rememberedValue()
        // Composer.Empty means nothing has been stored yet, as on the first composition, so a
        // handler is built even when changed is false.
        if (changed || remembered === Composer.Empty) {
            remembered = ShoppingExploreNavigateToCategoryGoods(onNavigateToCategoryGoods)
            composer.updateRememberedValue(remembered)
        }
        val onCategoryClick = remembered as (Any?) -> Unit
        composer.endReplaceGroup()
        SecondaryCategoryGrid(
            subCategories,
            selectedSubCategoryId,
            onCategoryClick,
            composer,
            0,
        )
        // This closes the outer group opened before the remember block; the nested remember group
        // is already closed above.
        composer.endReplaceGroup()
        if (androidx.compose.runtime.isTraceInProgress()) androidx.compose.runtime.traceEventEnd()
    }
}
