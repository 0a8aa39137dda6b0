/*
 * Renders the order-info block as a composable lambda over ColumnScope, showing an order-number
 * row and an order-time row from the nullable detail. When the change flags and composer.skipping
 * allow, skipToGroupEnd skips the body; otherwise the two rows are emitted between optional trace
 * events.
 */
package com.belleria.feature.profile.ui.invoice

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit

import com.belleria.core.network.api.InvoiceOrderDetailDto

/** 订单信息 */
internal class InvoiceOrderInfoSection(
    private val detail: InvoiceOrderDetailDto?,
) : Function3<ColumnScope, Composer, Int, Unit> {
  override fun invoke(
    sectionScope: ColumnScope,
    composer: Composer,
    changed: Int,
  ) {
    val dirty = changed
    sourceInformation(composer, "C172@7065L42,173@7128L42:InvoiceDetailScreen.kt#et3k09")
    if (dirty and 0x11 != 0x10 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(
          272254930,
          changed,
          -1,
          "com.belleria.feature.profile.ui.invoice.InvoiceDetailScreen.<anonymous>.<anonymous>.<anonymous> (InvoiceDetailScreen.kt:172)",
        )
      }
      // A null detail or orderNo shows an empty value rather than hiding the row.
      InfoRow("订单编号", detail?.orderNo ?: "", Color.Unspecified, TextUnit.Unspecified, null, null, composer, 6, 60)
      // The order time reads applyAt, the same field the invoice block shows as the application
      // time.
      InfoRow("下单时间", detail?.applyAt ?: "", Color.Unspecified, TextUnit.Unspecified, null, null, composer, 6, 60)
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  }
}
