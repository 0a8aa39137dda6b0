/*
 * Renders the SKU selection popup for the product held in selectedProductState, using the same two
 * selection states the list's card clicks fill in. Three remembered callbacks are handed to
 * SkuSelectionPopup: picking a SKU writes selectedSkuState, confirming launches the bargain
 * through the view model and clears both states, and dismissing only clears them. The product
 * state must be non-null whenever this content is composed.
 */
package com.belleria.feature.bargain.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.belleria.core.network.api.BargainProductDto
import com.belleria.core.network.api.BargainProductSkuDto
import com.belleria.feature.bargain.BargainViewModel
import com.belleria.feature.bargain.defaultSku

internal class BottomSheetContent(
    private val viewModel: BargainViewModel?,
    private val selectedProductState: MutableState<BargainProductDto?>,
    private val selectedSkuState: MutableState<BargainProductSkuDto?>
) : (ColumnScope, Composer, Int) -> Unit {
    override fun invoke(
        scope: ColumnScope,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "C189@7636L20,190@7686L332,197@8046L101,186@7497L665:OneMinuteScreen.kt#cddob5")

        // When the caller reports nothing changed and the composer is skipping, the previous
        // output is kept and no state is read.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(-48111522, changed, -1, "com.belleria.feature.bargain.ui.OneMinuteScreen.<anonymous> (OneMinuteScreen.kt:186)")
        }
        // Throws if no product is selected, so this content must only be composed while
        // selectedProductState holds a product.
        val product = selectedProductState.value!!
        val selectedSku = selectedSkuState.value

        composer.startReplaceGroup(-1717755878)
        sourceInformation(composer, "CC(remember):OneMinuteScreen.kt#9igjgp")
        // On first composition rememberedValue returns Composer.Empty, so the lambda is built once
        // and reused; it needs no key because it only captures a fixed constructor field.
        var onSkuSelect = composer.rememberedValue()
        if (onSkuSelect === Composer.Empty) {
            onSkuSelect = { sku: BargainProductSkuDto -> selectedSkuState.value = sku }
            composer.updateRememberedValue(onSkuSelect)
        }
        @Suppress("UNCHECKED_CAST")
        val skuSelectCallback = onSkuSelect as (BargainProductSkuDto) -> Unit
        composer.endReplaceGroup()

        composer.startReplaceGroup(-1717753966)
        sourceInformation(composer, "CC(remember):OneMinuteScreen.kt#9igjgp")
        // The confirm lambda captures viewModel, so a different instance forces a new lambda;
        // otherwise launchBargain would go to the old one.
        val viewModelChanged = composer.changedInstance(viewModel)
        var onConfirm = composer.rememberedValue()
        if (viewModelChanged || onConfirm === Composer.Empty) {
            // Reads the current selection when confirmed, falling back to the product's default SKU
            onConfirm = confirm@{
                // Reads state when clicked rather than at composition, so a SKU picked after the
                // last recomposition is still used; if neither a SKU nor a default SKU exists,
                // nothing is launched and the selection stays.
                val currentProduct = selectedProductState.value ?: return@confirm
                val currentSku = selectedSkuState.value ?: currentProduct.defaultSku() ?: return@confirm
                // With a null viewModel the launch is skipped but both states below are still
                // cleared.
                viewModel?.launchBargain(currentProduct, currentSku)
                selectedProductState.value = null
                selectedSkuState.value = null
            }
            composer.updateRememberedValue(onConfirm)
        }
        @Suppress("UNCHECKED_CAST")
        val confirmCallback = onConfirm as () -> Unit
        composer.endReplaceGroup()

        composer.startReplaceGroup(-1717742677)
        sourceInformation(composer, "CC(remember):OneMinuteScreen.kt#9igjgp")
        var onDismiss = composer.rememberedValue()
        // Only the two state fields are captured, so this lambda is created once and never
        // rebuilt.
        if (onDismiss === Composer.Empty) {
            onDismiss = {
                selectedProductState.value = null
                selectedSkuState.value = null
            }
            composer.updateRememberedValue(onDismiss)
        }
        @Suppress("UNCHECKED_CAST")
        val dismissCallback = onDismiss as () -> Unit
        composer.endReplaceGroup()

        // Product and selectedSku are the values read at the start of this composition.
        SkuSelectionPopup(
            product = product,
            selectedSku = selectedSku,
            onSkuSelect = skuSelectCallback,
            onConfirm = confirmCallback,
            onDismiss = dismissCallback,
            composer,
            24960
        )
        if (isTraceInProgress()) traceEventEnd()
    }
}
