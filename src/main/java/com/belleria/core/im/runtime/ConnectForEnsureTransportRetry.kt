/*
 * Retry step of the ensure-transport connect, delegating only to IMConnectionManager.connect().
 */
package com.belleria.core.im.runtime

internal suspend fun connectForEnsureTransportRetry() {
    IMConnectionManager.connect()
}
