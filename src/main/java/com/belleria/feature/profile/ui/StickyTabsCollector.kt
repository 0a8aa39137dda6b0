/*
 * Scroll offsets decide stickiness with hysteresis, and the threshold is read on every emission.
 * The Ref keeps the current decision, and the Compose state is written only on a change.
 */
package com.belleria.feature.profile.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

/** 滚动位移变化时计算是否进入吸顶状态（带迟滞，避免边界抖动）。 */
private class StickyTabsCollector(

    private val stickyReleaseSlopPx: Int,

    private val sticky: Ref.BooleanRef,

    private val stickyScrollThreshold: MutableIntState,

    private val tabsSticky: MutableState<Boolean>
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {

        val threshold = stickyScrollThreshold.intValue

        // With threshold 300 and slop 24, the tabs stick at 300 and release only below 276. The
        // result is clamped so it never goes negative.
        val releaseThreshold = (threshold - stickyReleaseSlopPx).coerceAtLeast(0)

        val nextSticky = if (sticky.element) {

            value >= releaseThreshold

        } else {

            value >= threshold

        }

        if (nextSticky != sticky.element) {

            sticky.element = nextSticky

            tabsSticky.value = nextSticky

        }

    }

}
