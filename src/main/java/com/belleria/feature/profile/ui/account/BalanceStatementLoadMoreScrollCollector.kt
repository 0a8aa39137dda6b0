/*
 * Sets the shared hasUserScrolled flag once either emitted value is positive, and never clears it.
 */
package com.belleria.feature.profile.ui.account

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class BalanceStatementLoadMoreScrollCollector(
    private val hasUserScrolled: MutableState<Boolean>,
) : FlowCollector<Pair<Int, Int>> {

    override suspend fun emit(value: Pair<Int, Int>) {
        if (value.first > 0 || value.second > 0) {
            hasUserScrolled.value = true
        }
    }
}
