/*
 * Hands the selected cluster's activity list to the view model for detail prefetching, and does
 * nothing while no list is set.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.runtime.MutableState

import com.belleria.feature.lumi.data.GoPlayActivityMapLiteDto

 fun prefetchSelectedClusterActivities(
    selectedClusterActivities: MutableState<List<GoPlayActivityMapLiteDto>?>,
    viewModel: GoPlayViewModel
) {
    val list = selectedClusterActivities.value
    if (list != null) {
        viewModel.prefetchMapActivityDetails(list)
    }
}
