/*
 * Maps emitted text lengths to haptic pulses, keeping its anchor and first-token flag in Ref
 * holders that the caller owns.
 */
package com.belleria.feature.lumi

import com.belleria.core.ui.interaction.NcHaptic
import kotlin.jvm.internal.Ref

/**
 * 首个 token 到达时触发确认震动；之后长度每增长 3 个字符触发一次流式震动，单次最多 2 次。
 */
private class TokenHapticCollector<T>(
    private val firstTokenDone: Ref.BooleanRef,
    private val lastAnchorLen: Ref.IntRef,
    private val ncHaptic: NcHaptic,
) : kotlinx.coroutines.flow.FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        if (!firstTokenDone.element) {
            if (value > 0) {
                firstTokenDone.element = true
                lastAnchorLen.element = value
                ncHaptic.confirm()
            }
        } else {
            var emitted = 0
            // With the anchor at 5 and a value of 12, the anchor moves to 8 and then 11, giving
            // two pulses. With the anchor at 5 and a value of 20, it still stops at 11.
            while (value - lastAnchorLen.element >= 3 && emitted < 2) {
                lastAnchorLen.element += 3
                ncHaptic.streamKey()
                emitted++
            }
        }
    }
}
