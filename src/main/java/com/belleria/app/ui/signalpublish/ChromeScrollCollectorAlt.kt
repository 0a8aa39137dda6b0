/*
 * Accumulates scroll distance from (first visible index, offset) pairs and calls the current
 * chrome-hide callback once the signed total reaches the threshold. The index, offset and pending
 * total live in caller-owned Ref holders, so they carry over between emissions.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.State
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class ChromeScrollCollectorAlt(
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
            idx != lastIndex.element -> (idx - lastIndex.element) * 10_000 + (off - lastOffset.element)
            else -> off - lastOffset.element
        }
        // When the delta is zero, nothing is added and the stored index and offset stay as they
        // were.
        if (instantPxDelta == 0) {

        } else {

            pendingDelta.element = pendingDelta.element + instantPxDelta
            // Example: deltas of -15 and -15 against a threshold of 24 give |-30| >= 24, so -30 is
            // dispatched with its sign kept.
            if (kotlin.math.abs(pendingDelta.element) >= chromeScrollDispatchThresholdPx) {
                currentOnMainChromeHideScrollDelegate.value.invoke(pendingDelta.element)
                pendingDelta.element = 0f
            }
            lastIndex.element = idx
            lastOffset.element = off
        }
    }
}
