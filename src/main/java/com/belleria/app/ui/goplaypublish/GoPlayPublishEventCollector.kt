/*
 * Routes one-shot publish events from a flow to UI effects: toasts, the published callback, and
 * the real-name dialog flag it shares with the screen.
 */
package com.belleria.app.ui.goplaypublish

import android.content.Context
import androidx.compose.runtime.MutableState
import com.belleria.core.ui.toast.showToast
import kotlinx.coroutines.flow.FlowCollector

internal class GoPlayPublishEventCollector(
    private val context: Context,
    private val onPublished: (String, Boolean) -> Unit,
    private val showRealNameAuthDialog: MutableState<Boolean>
) : FlowCollector<GoPlayPublishEvent> {

    override suspend fun emit(event: GoPlayPublishEvent) {
        when (event) {
            is GoPlayPublishEvent.Toast -> context.showToast(event.message)
            is GoPlayPublishEvent.Published -> onPublished(event.activityId, event.isNewPublish)
            is GoPlayPublishEvent.RequireRealNameAuth -> showRealNameAuthDialog.value = true
            is GoPlayPublishEvent.RealNameAuthRefreshed -> {
                // A refresh that reports unverified leaves the dialog flag unchanged, so an open
                // dialog stays open.
                if (event.verified) {
                    showRealNameAuthDialog.value = false
                }
            }
        }
    }
}
