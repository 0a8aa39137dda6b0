/*
 * Converts (first visible index, offset) pairs into a rough pixel scroll distance and hands it to
 * a chrome-hide callback in batches. The Ref holders are caller-owned state that persists between
 * emissions, and the callback is read from State at each dispatch, so the latest lambda is used.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.State
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class ChromeScrollCollector(
    private val lastIndex: Ref.IntRef,
    private val lastOffset: Ref.IntRef,
    private val pendingDelta: Ref.FloatRef,
    private val chromeScrollDispatchThresholdPx: Float,
    private val currentOnMainChromeHideScrollDelegate: State<(Float) -> Unit>,
) : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        val idx = value.first
        val off = value.second
        // 跨条目时每条按 10000px 估算位移
        val instantPxDelta: Int = when {
            // Example: going from index 3 at offset 200 to index 4 at offset 50 gives 10,000 - 150
            // = 9,850.
            idx != lastIndex.element -> (idx - lastIndex.element) * 10_000 + (off - lastOffset.element)
            else -> off - lastOffset.element
        }
        if (instantPxDelta == 0) {
            // no-op
        } else {
            // 跨帧累加，达到阈值后再回调
            pendingDelta.element = pendingDelta.element + instantPxDelta
            // The sum keeps its sign. With a threshold of 24, deltas of 10, 10 and 10 dispatch 30
            // and then reset to zero.
            if (kotlin.math.abs(pendingDelta.element) >= chromeScrollDispatchThresholdPx) {
                currentOnMainChromeHideScrollDelegate.value.invoke(pendingDelta.element)
                pendingDelta.element = 0f
            }
            lastIndex.element = idx
            lastOffset.element = off
        }
    }
}
