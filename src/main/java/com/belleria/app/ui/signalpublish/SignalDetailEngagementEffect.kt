/*
 * Collects the view model's successful engagements and hands each one to
 * SignalDetailAuthorProbeCollector with the live UI state and route key.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.State

internal suspend fun signalDetailEngagementEffect(
    viewModel: SignalDetailViewModel,
    latestUiState: State<SignalDetailUiState>,
    orbRouteKey: String
) {
    viewModel.successfulEngagements.collect(
        SignalDetailAuthorProbeCollector(
            latestUiState = latestUiState,
            viewModel = viewModel,
            orbRouteKey = orbRouteKey
        )
    )
}
