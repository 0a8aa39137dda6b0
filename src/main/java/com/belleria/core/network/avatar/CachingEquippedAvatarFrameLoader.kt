/*
 * Looks up a member's equipped frame image URL through the shared in-memory cache, so the assets
 * API is called only on a miss or after expiry.
 */
package com.belleria.core.network.avatar

import com.belleria.core.common.avatar.EquippedAvatarFrameLoader
import com.belleria.core.network.api.SenseNetAssetsApi

class CachingEquippedAvatarFrameLoader(
    private val api: SenseNetAssetsApi,
) : EquippedAvatarFrameLoader {
    override suspend fun loadFrameImageUrl(memberId: String): String? {
        val id = memberId.trim()
        if (id.isEmpty()) return null
        return EquippedAvatarFrameMemoryCache.getOrLoad(id) {
            val resp = api.getEquippedAvatarFrame(id)
            if (!resp.equipped) return@getOrLoad null
            // Missing or blank URLs become null, and that null is cached too.
            resp.frame?.frameImageUrl?.trim()?.takeIf { it.isNotEmpty() }
        }
    }
}
