/*
 * Avatar frame loader that never finds a frame and returns null for every member.
 */
package com.belleria.core.common.avatar

object NoOpEquippedAvatarFrameLoader : EquippedAvatarFrameLoader {
    override suspend fun loadFrameImageUrl(memberId: String): String? = null
}
