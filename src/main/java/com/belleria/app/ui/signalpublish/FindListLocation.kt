/*
 * Returns the fast discover coordinate, or else the trusted current location with a 2000 ms
 * argument; any thrown exception becomes null.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.core.common.integration.MapCoordinate
import com.belleria.core.common.integration.MapManager

// ── 辅助函数 ────────────────────────────────────────────────────────────────

private suspend fun findListLocation(): MapCoordinate? {
    return runCatching {
        MapManager.getDiscoverFastLocationOrNull()?.coordinate
            ?: MapManager.getTrustedCurrentLocationOrNull(2_000L)
    }.getOrNull()
}
