package com.belleria.core.common.avatar

/** Loads the image URL of the member's equipped avatar frame. */
interface EquippedAvatarFrameLoader {
    /**
     * A null result means no frame URL is available.
     */
    suspend fun loadFrameImageUrl(memberId: String): String?
}
