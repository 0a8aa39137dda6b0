/*
 * Composes one row of a lazy product list: takes the item at the given index, builds two
 * remembered click handlers and passes them to BargainProductCard. A title click goes through
 * ProductDetailClick to onNavigateToDetail, while a card click goes through ProductSelectClick and
 * writes the shared product and SKU selection states. Each handler is rebuilt only when the item
 * instance or, for navigation, the callback changes, so the card gets the same handler objects
 * across recompositions.
 */
package com.belleria.feature.bargain.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.belleria.core.network.api.BargainProductDto
import com.belleria.core.network.api.BargainProductSkuDto

class ProductItemContent(
    private val items: List<Any?>,
    private val onNavigateToDetail: (String, String?, String?, String?) -> Unit,
    private val selectedProductState: MutableState<BargainProductDto?>,
    private val selectedSkuState: MutableState<BargainProductSkuDto?>
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        // Dirty combines the caller's change flags with this function's own comparison of scope
        // and index, used only when the caller left them undetermined.
        var dirty = changed
        if ((changed and 0x6) == 0) dirty = dirty or (if (composer.changed(scope)) 0x4 else 0x2)
        if ((changed and 0x30) == 0) dirty = dirty or (if (composer.changed(index)) 0x20 else 0x10)
        // Neither scope nor index changed: reuse the previous composition
        if ((dirty and 0x93) == 0x92 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)")
        }
        // The cast throws if items holds anything other than BargainProductDto, and index must be
        // within items.
        val item = items[index] as BargainProductDto
        composer.startReplaceGroup(-212796271)
        sourceInformation(composer, "C*159@6565L356,167@6960L126,157@6482L623:OneMinuteScreen.kt#cddob5")

        composer.startReplaceGroup(2071347975)
        sourceInformation(composer, "CC(remember):OneMinuteScreen.kt#9igjgp")
        // Uses a non-short-circuit or so both change checks always run and both values are
        // recorded for the next comparison.
        val detailChanged = composer.changed(onNavigateToDetail) or composer.changedInstance(item)
        var onOpenDetail = composer.rememberedValue()
        if (detailChanged || onOpenDetail === Composer.Empty) {
            onOpenDetail = ProductDetailClick(onNavigateToDetail, item)
            composer.updateRememberedValue(onOpenDetail)
        }
        @Suppress("UNCHECKED_CAST")
        val detailClick = onOpenDetail as () -> Unit
        composer.endReplaceGroup()

        composer.startReplaceGroup(2071360385)
        sourceInformation(composer, "CC(remember):OneMinuteScreen.kt#9igjgp")
        // The state holders are fixed constructor fields, so only the item decides whether the
        // handler is rebuilt.
        val selectChanged = composer.changedInstance(item)
        var onSelectProduct = composer.rememberedValue()
        if (selectChanged || onSelectProduct === Composer.Empty) {
            onSelectProduct = ProductSelectClick(item, selectedProductState, selectedSkuState)
            composer.updateRememberedValue(onSelectProduct)
        }
        @Suppress("UNCHECKED_CAST")
        val selectClick = onSelectProduct as () -> Unit
        composer.endReplaceGroup()

        BargainProductCard(
            product = item,
            onTitleClick = detailClick,
            onCardClick = selectClick,
            composer,
            0
        )
        // Closes the group opened before the two remember groups.
        composer.endReplaceGroup()
        if (isTraceInProgress()) traceEventEnd()
    }
}
