/*
 * After the delay, installation realtime restarts only if the generation is unchanged and the
 * session is still bound.
 */
package com.belleria.feature.sidecar.session

import kotlinx.coroutines.delay

internal suspend fun SidecarControllerSession.awaitInstallationReconnect(
    delayMs: Long,
    generation: Long
) {
    delay(delayMs)
    if (generation != installationGeneration || !_bound.value) return
    installationReconnectJob = null
    restartInstallationRealtime()
}
