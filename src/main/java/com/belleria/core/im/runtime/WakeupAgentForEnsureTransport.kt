/*
 * Ensure-transport step that only suspends on IMConnectionManager.wakeupAgent().
 */
package com.belleria.core.im.runtime

internal suspend fun wakeupAgentForEnsureTransport() {
    IMConnectionManager.wakeupAgent()
}
