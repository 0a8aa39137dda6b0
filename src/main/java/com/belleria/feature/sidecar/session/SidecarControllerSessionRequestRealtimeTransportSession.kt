/*
 * Asks the platform for a refreshed realtime transport session and returns it as is.
 */
package com.belleria.feature.sidecar.session

import com.belleria.feature.sidecar.platform.TransportSessionResponse

internal suspend fun SidecarControllerSession.requestRealtimeTransportSession(): TransportSessionResponse {
    return platform.refreshTransportSession()
}
