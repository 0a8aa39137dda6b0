/*
 * When the hosting effect is disposed, it reports the square feed tab's page view as left by
 * passing the scope's wire value and false.
 */
package com.belleria.app.ui.explore

import androidx.compose.runtime.DisposableEffectResult

import com.belleria.app.analytics.SensorsAnalyticsManager

private class SquareFeedPageViewDisposable(private val feedScope: SquareFeedScope) : DisposableEffectResult {
    override fun dispose() {
        SensorsAnalyticsManager.trackPageViewV2ExploreTab(feedScope.wireValue, false)
    }
}
