package com.belleria.core.im.avatar

/**
 * Self-side avatar ingress for member avatars.
 */
object SelfAvatarRefresh {
    /**
     * Prime the avatar store with [avatarUrl] for the member [memberId].
     * Blank ids or urls are ignored.
     */
    fun applyMemberAvatar(memberId: String, avatarUrl: String) {
        val mid = memberId.trim()
        val normalized = avatarUrl.trim()
        if (mid.isEmpty()) return
        if (normalized.isEmpty()) return
        // The trimmed url goes straight to prime, without PeerAvatarRefresh normalization or
        // dedup.
        AvatarStore.prime(AvatarIdentity.Member(mid), normalized)
    }

}
