/*
 * Passes an IM enabled flag change and its reason, unchanged, to applyImEnabledChange.
 */
package com.belleria.core.im.runtime

internal suspend fun IMConnectionManager.setImEnabledChange(value: Boolean, reason: String) {
    applyImEnabledChange(value, reason)
}
