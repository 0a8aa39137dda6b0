/*
 * Fires the settled callback once per scroll. A true value marks that scrolling happened, and the
 * next false clears the mark and invokes the current callback from State. Leading or repeated
 * false values do nothing.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.State
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class ScrollSettledCollector(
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
