/*
 * Routes each activity event from a flow to the screen: edit and relaunch events hand their
 * activity id to the matching callback, and a toast event shows its message through the stored
 * context.
 */
package com.belleria.feature.lumi.ui

import android.content.Context

import com.belleria.core.ui.toast.showToast

import kotlinx.coroutines.flow.FlowCollector

private class ActivityEventCollector(
    private val onEditActivity: (String) -> Unit,
    private val onRelaunchActivity: (String) -> Unit,
    private val context: Context,
) : FlowCollector<MyActivityEvent> {
    override suspend fun emit(event: MyActivityEvent) {
        when (event) {
            is MyActivityEvent.OpenEditActivity -> onEditActivity(event.activityId)
            is MyActivityEvent.OpenRelaunchActivity -> onRelaunchActivity(event.activityId)
            is MyActivityEvent.Toast -> {
                showToast(
                    context,
                    event.message,
                )
            }
        }
    }
}
