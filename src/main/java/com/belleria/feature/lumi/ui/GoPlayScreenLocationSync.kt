/*
 * Suspending helper that has the view model sync its current location snapshot, passing true.
 */
package com.belleria.feature.lumi.ui

private suspend fun syncCurrentLocation(viewModel: GoPlayViewModel) {
    viewModel.syncCurrentLocationSnapshot(true)
}
