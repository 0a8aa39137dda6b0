/*
 * Bridges a flow of vertical scroll offsets to a plain callback, forwarding every emitted value
 * unchanged and in order.
 */
package com.belleria.app.ui.explore

import kotlinx.coroutines.flow.FlowCollector

/**
 * 将广场滚动偏移转发给外部回调。
 */
private class SquareFeedScrollOffsetCollector(
    private val onVerticalScrollOffsetChange: (Float) -> Unit,
) : FlowCollector<Float> {
    override suspend fun emit(value: Float) {
        onVerticalScrollOffsetChange(value)
    }
}
