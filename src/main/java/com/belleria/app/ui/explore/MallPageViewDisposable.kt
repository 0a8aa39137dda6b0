/*
 * Disposal step for a Compose DisposableEffect on the order-confirm page. It first runs the given
 * remove callback, then, only if the page-view session was started, reports one mall page view
 * with the elapsed duration and touch count. The view model is read at dispose time, so the goods
 * reported are whatever was last loaded.
 */
package com.belleria.app.ui.explore

import androidx.compose.runtime.DisposableEffectResult
import com.belleria.app.analytics.SensorsAnalyticsManager
import com.belleria.core.analytics.MallContentObject
import com.belleria.core.analytics.MallPageViewSession
import com.belleria.core.analytics.mallContentObjectsJson

private class MallPageViewDisposable(
    private val remove: () -> Unit,
    private val mallPv: MallPageViewSession,
    private val viewModel: CommodityOrderConfirmViewModel,
) : DisposableEffectResult {
    override fun dispose() {
        remove()
        if (mallPv.isStarted) {
            val durationMs = mallPv.finishDurationMs(System.currentTimeMillis())
            val cid = viewModel.tradeProductId
            // A single goods entry is reported when tradeProductId is positive, otherwise an empty
            // content list.
            val objects =
                if (cid > 0L) {
                    listOf(
                        MallContentObject(
                            "goods",
                            cid.toString(),
                            viewModel.productName,
                            viewModel.storeName.ifBlank { "" },
                        ),
                    )
                } else {
                    emptyList()
                }
            SensorsAnalyticsManager.trackPageViewMall(
                url = "pages/order/CommodityOrderConfirmPage",
                eventDurationMs = durationMs,
                touchTimes = mallPv.touchCount(),
                contentObjectsJson = mallContentObjectsJson(objects),
                contentType = "goods",
            )
        }
    }
}
