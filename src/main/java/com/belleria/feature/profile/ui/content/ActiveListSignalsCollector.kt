/*
 * Hands each emitted lazy-list layout snapshot to the report callback, always paired with the same
 * signal list captured at construction.
 */
package com.belleria.feature.profile.ui.content

import androidx.compose.foundation.lazy.LazyListLayoutInfo
import com.belleria.core.network.api.SenseNetSignalDto
import kotlinx.coroutines.flow.FlowCollector

internal class ActiveListSignalsCollector(
    private val report: (LazyListLayoutInfo, List<SenseNetSignalDto>) -> Unit,
    private val activeListSignals: List<SenseNetSignalDto>
) : FlowCollector<LazyListLayoutInfo> {
    override suspend fun emit(value: LazyListLayoutInfo) {
        report(value, activeListSignals)
    }
}
