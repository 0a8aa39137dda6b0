/*
 * Ensure-transport connect step that only suspends on IMConnectionManager.connect().
 */
package com.belleria.core.im.runtime

internal suspend fun connectForEnsureTransport() {
    IMConnectionManager.connect()
}
