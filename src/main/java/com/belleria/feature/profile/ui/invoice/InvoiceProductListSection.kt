/*
 * Renders the product-list block as a composable lambda that passes the store name, optional logo
 * and product list straight to ProductListCard. It emits nothing else; when the change flags and
 * composer.skipping allow, skipToGroupEnd skips the card.
 */
package com.belleria.feature.profile.ui.invoice

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.belleria.core.network.api.InvoiceProductDto

/** 发票商品列表 */
internal class InvoiceProductListSection(
    private val storeName: String,
    private val storeLogo: String?,
    private val products: List<InvoiceProductDto>,
) : Function3<ColumnScope, Composer, Int, Unit> {
  override fun invoke(
    sectionScope: ColumnScope,
    composer: Composer,
    changed: Int,
  ) {
    val dirty = changed
    sourceInformation(composer, "C163@6774L192:InvoiceDetailScreen.kt#et3k09")
    if (dirty and 0x11 != 0x10 || !composer.skipping) {
      // Trace start and end are paired in the same branch, so a skipped composition records no
      // trace event.
      if (isTraceInProgress()) {
        traceEventStart(
          -858733489,
          changed,
          -1,
          "com.belleria.feature.profile.ui.invoice.InvoiceDetailScreen.<anonymous>.<anonymous>.<anonymous> (InvoiceDetailScreen.kt:163)",
        )
      }
      // The inputs are forwarded unchanged, so ProductListCard decides what an empty product list
      // or a null logo shows.
      ProductListCard(storeName, storeLogo, products, composer, 0)
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  }
}
