/*
 * Copies the bootstrap IM-enabled flag and OpenIM user ID into IMConnectionManager state.
 */
package com.belleria.core.im.runtime

import com.belleria.core.im.backend.bootstrap.BootstrapData

internal fun applyBootstrapData(data: BootstrapData) {
    IMConnectionManager.setImEnabled(data.imEnabled, reason = "bootstrap")
    IMConnectionManager.openimUserID.value = data.openimUserID
}
