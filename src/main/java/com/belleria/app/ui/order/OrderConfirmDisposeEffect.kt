/*
 * Runs the supplied removal callback on dispose. If the mall page-view session was started, it
 * then ends that session and sends one page-view event for the order confirmation page, listing
 * the goods the screen currently shows.
 */
package com.belleria.app.ui.order

import androidx.compose.runtime.DisposableEffectResult

import com.belleria.app.analytics.SensorsAnalyticsManager
import com.belleria.core.analytics.MallContentObject
import com.belleria.core.analytics.MallPageViewSession
import com.belleria.core.analytics.mallContentObjectsJson

internal class OrderConfirmDisposeEffect(
    private val remove: () -> Unit,
    private val mallPv: MallPageViewSession,
    private val viewModel: OrderConfirmViewModel?,
) : DisposableEffectResult {
    override fun dispose() {
        remove()
        // An unstarted session sends nothing. finishDurationMs gets the current wall-clock time
        // and returns the elapsed duration sent with the event.
        if (mallPv.isStarted) {
            val durationMs = mallPv.finishDurationMs(System.currentTimeMillis())
            // With no view model, the default state is used, so its products list makes up the
            // event's content objects.
            val ui = viewModel?.uiState?.value ?: OrderConfirmUiState()
            val objects =
                ui.products.mapNotNull { p ->
                    val pid = p.productId?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
                    MallContentObject(
                        contentType = "goods",
                        contentId = pid,
                        contentName = p.name,
                        contentCategory = p.category?.takeIf { it.isNotBlank() } ?: "",
                    )
                }
            SensorsAnalyticsManager.trackPageViewMall(
                url = "pages/order/OrderSurePage",
                eventDurationMs = durationMs,
                touchTimes = mallPv.touchCount(),
                contentObjectsJson = mallContentObjectsJson(objects),
                contentType = "goods",
            )
        }
    }
}
