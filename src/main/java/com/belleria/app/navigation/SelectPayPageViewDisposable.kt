/*
 * On disposal, it removes its registration and, if the page-view session has started, reports a
 * mall page view for the select-pay page with the session's duration and touch count.
 */
package com.belleria.app.navigation

import androidx.compose.runtime.DisposableEffectResult

import com.belleria.app.analytics.SensorsAnalyticsManager
import com.belleria.core.analytics.MallPageViewSession
import com.belleria.core.analytics.mallContentObjectsJson

class SelectPayPageViewDisposable(
    private val remove: () -> Unit,
    private val session: MallPageViewSession
) : DisposableEffectResult {
    override fun dispose() {
        remove()
        // A session that never started reports nothing, but remove has already run.
        if (!session.isStarted) return
        val now = System.currentTimeMillis()
        val durationMs = session.finishDurationMs(now)
        SensorsAnalyticsManager.trackPageViewMall(
            url = "pages/order/SelectPayPage",
            eventDurationMs = durationMs,
            touchTimes = session.touchCount(),
            contentObjectsJson = mallContentObjectsJson(emptyList()),
            contentType = "goods"
        )
    }
}
