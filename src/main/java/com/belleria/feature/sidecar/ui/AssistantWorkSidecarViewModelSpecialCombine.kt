/*
 * Turns combined status flows into a status fit to display, or null when there is nothing to show.
 */
package com.belleria.feature.sidecar.ui

import com.belleria.feature.sidecar.session.SidecarControllerSession

import java.util.Locale

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

internal fun combinedStatusFlow(flows: Array<Flow<String?>>): Flow<String?> {
    return combine(*flows) { values ->
        val status = values.firstOrNull()?.trim() ?: ""
        if (status.isNotEmpty() && !SidecarControllerSession.isBenignRealtimeCloseReason(status)) {
            // The root locale keeps lowercasing independent of the device language.
            val lowered = status.lowercase(Locale.ROOT)
            // Statuses that mention the underlying transport are not shown.
            if (!lowered.contains("openim") &&
                !lowered.contains("gateway") &&
                !lowered.contains("控制通道")
            ) {
                status
            } else {
                null
            }
        } else {
            null
        }
    }
}
