/*
 * Reduces a stream of is-scrolling flags to one settled event per scroll. True sets the shared
 * flag, and the first false after it resets the flag and calls the latest callback. Any other
 * false value is ignored.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.State
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class ScrollSettledCollectorAlt(
    private val wasScrolling: Ref.BooleanRef,
    private val currentOnMainChromeHideScrollSettledDelegate: State<() -> Unit>,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        when {
            value -> wasScrolling.element = true
            wasScrolling.element -> {
                wasScrolling.element = false
                currentOnMainChromeHideScrollSettledDelegate.value.invoke()
            }
        }
    }
}
