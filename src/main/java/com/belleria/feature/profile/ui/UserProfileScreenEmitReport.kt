/*
 * Forwards each grid layout snapshot emitted by a flow to the report callback, paired with the
 * signal list.
 */
package com.belleria.feature.profile.ui

import androidx.compose.foundation.lazy.grid.LazyGridLayoutInfo
import com.belleria.core.network.api.SenseNetSignalDto
import kotlinx.coroutines.flow.FlowCollector

internal class UserProfileScreenEmitReport(
    private val report: (LazyGridLayoutInfo, List<SenseNetSignalDto>) -> Unit,
    private val displayedSignals: List<SenseNetSignalDto>
) : FlowCollector<androidx.compose.foundation.lazy.grid.LazyGridLayoutInfo> {
        override suspend fun emit(info: LazyGridLayoutInfo) {
            // The signal list is fixed at construction, so a changed list needs a new collector.
            report(info, displayedSignals)
        }
}
