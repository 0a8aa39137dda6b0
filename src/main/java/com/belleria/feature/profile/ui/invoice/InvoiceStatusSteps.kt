/*
 * Renders the invoice status step bar by passing the status from the nullable detail to
 * ProcessSteps. The call sits inside a group that skipToGroupEnd skips when the change flags and
 * composer.skipping allow.
 */
package com.belleria.feature.profile.ui.invoice

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.belleria.core.network.api.InvoiceOrderDetailDto

/** 发票状态 + 步骤条 */
internal class InvoiceStatusSteps(
    private val detail: InvoiceOrderDetailDto?,
) : Function3<ColumnScope, Composer, Int, Unit> {
  override fun invoke(
    sectionScope: ColumnScope,
    composer: Composer,
    changed: Int,
  ) {
    val dirty = changed
    sourceInformation(composer, "C115@4460L56:InvoiceDetailScreen.kt#et3k09")
    if (dirty and 0x11 != 0x10 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(
          -1346897654,
          changed,
          -1,
          "com.belleria.feature.profile.ui.invoice.InvoiceDetailScreen.<anonymous>.<anonymous>.<anonymous> (InvoiceDetailScreen.kt:115)",
        )
      }
      // A null detail or invoiceStatus becomes 0, so ProcessSteps always receives a status value.
      ProcessSteps(detail?.invoiceStatus ?: 0, composer, 0)
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  }
}
