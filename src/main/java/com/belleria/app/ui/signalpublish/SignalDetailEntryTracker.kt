/*
 * Logs a detail-entry analytics event for the view model's signal id, shaped as a function of
 * coroutine scope and continuation.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.analytics.DetailEntryAnalytics

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

internal class SignalDetailEntryTracker(
    private val viewModel: SignalDetailViewModel,
) : Function2<CoroutineScope, Continuation<in Unit>, Any?> {
    override fun invoke(
        scope: CoroutineScope,
        completion: Continuation<in Unit>,
    ): Any? {
        DetailEntryAnalytics.trackSignalDetailEntry(viewModel.signalId)
        // Returns Unit directly, so it completes without suspending.
        return Unit
    }
}
