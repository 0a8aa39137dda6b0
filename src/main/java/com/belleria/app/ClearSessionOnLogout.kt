/*
 * Logout teardown that closes the voice call and realtime connection first, then wipes stored
 * session data and runtime auth state.
 */
package com.belleria.app

import com.belleria.app.auth.RuntimeSessionSync

internal suspend fun AppGraph.clearSessionOnLogout() {
    voiceCallRepository.forceDisconnect()
    interactionRealtimeRuntime.disconnectAsync()
    appStorage.clearLogoutSessionDomain()
    RuntimeSessionSync.clearRuntimeState()
}
