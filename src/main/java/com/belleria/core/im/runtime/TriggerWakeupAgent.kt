/*
 * Exposes wakeupAgent as an internal suspend entry point with no extra checks.
 */
package com.belleria.core.im.runtime

internal suspend fun IMConnectionManager.triggerWakeupAgent() {
    wakeupAgent()
}
