package com.belleria.core.im.avatar

import com.belleria.core.im.openim.OpenIMHolder
import java.util.concurrent.ConcurrentHashMap

/** Dedup repeated identical avatar applies within this window. */
private const val DEDUP_WINDOW_MS = 3_000L

/**
 * Peer avatar ingress: resolves the latest avatar for a peer and primes [AvatarStore] when it changed.
 */
object PeerAvatarRefresh {

    private data class DedupEntry(
        val normalizedUrl: String,
        val appliedAtMs: Long,
    )

    /**
     * Holds one entry per identity cache key, replaced on every record.
     */
    private val lastAppliedByCacheKey = ConcurrentHashMap<String, DedupEntry>()

    /**
     * Normalize `latestRawUrl` for [identity], dedup, then [AvatarStore.prime] if changed.
     */
    fun applyIfChanged(identity: AvatarIdentity, latestRawUrl: String?) {
        val raw = latestRawUrl?.trim().orEmpty().takeIf { it.isNotEmpty() } ?: return
        val normalized = AvatarStore.normalizeAvatarSourceForIdentity(identity, raw)
        if (normalized.isEmpty()) return
        /**
         * Already current: nothing is primed, but the time is still recorded so a repeat within
         * the dedup window is skipped.
         */
        if (normalized == AvatarStore.currentAvatarUrl(identity)) {
            recordDedup(identity.cacheKey, normalized)
            return
        }
        if (shouldSkipDedup(identity.cacheKey, normalized)) return
        /**
         * prime receives the trimmed raw value; the normalized form is used only for comparison
         * and dedup.
         */
        AvatarStore.prime(identity, raw)
        recordDedup(identity.cacheKey, normalized)
    }

    /**
     * Pull the peer avatar for an OpenIM user id and apply it.
     *
     * @param openImAvatar optional avatar value already known from OpenIM; for members it is only
     * used when the member avatar lookup yields nothing.
     */
    suspend fun refreshFromPeerUserId(peerOpenImUserId: String, openImAvatar: String? = null) {
        val peerId = peerOpenImUserId.trim()
        if (peerId.isEmpty()) return
        val identity = avatarIdentityForUserId(peerId) ?: return
        when (identity) {
            is AvatarIdentity.Member -> {
                // The member avatar lookup wins; openImAvatar is consulted only when this returns
                // null or empty.
                val memberRaw = AvatarStore.fetchMemberAvatarRaw(identity.memberId)
                if (!memberRaw.isNullOrEmpty()) {
                    applyIfChanged(identity, memberRaw)
                    return
                }
                val imRaw = openImAvatar?.trim().orEmpty().takeIf { it.isNotEmpty() }
                applyIfChanged(identity, imRaw)
            }
            is AvatarIdentity.OpenImUser -> {
                val imRaw = openImAvatar?.trim().orEmpty().takeIf { it.isNotEmpty() }
                    ?: fetchOpenImAvatar(peerId)
                applyIfChanged(identity, imRaw)
            }
            // Bot, group and system avatars do not come from a peer user id.
            else -> Unit
        }
    }

    suspend fun refreshFromMemberId(memberId: String) {
        val id = memberId.trim()
        if (id.isEmpty()) return
        val identity = AvatarIdentity.Member(id)
        // There is no OpenIM fallback here, so a null lookup applies nothing.
        val memberRaw = AvatarStore.fetchMemberAvatarRaw(id) ?: return
        applyIfChanged(identity, memberRaw)
    }

    private suspend fun fetchOpenImAvatar(openImUserId: String): String? {
        // A failed or empty profile lookup yields null, which applyIfChanged ignores.
        val profile = OpenIMHolder.getUsersPublicProfiles(listOf(openImUserId)).getOrNull()?.firstOrNull()
            ?: return null
        return profile.avatar?.trim()?.takeIf { it.isNotEmpty() }
    }

    private fun shouldSkipDedup(cacheKey: String, normalizedLatest: String): Boolean {
        val last = lastAppliedByCacheKey[cacheKey] ?: return false
        if (last.normalizedUrl != normalizedLatest) return false
        // The window is inclusive. If applied at 10_000 ms, a repeat at 13_000 is skipped and one
        // at 13_001 is primed.
        return System.currentTimeMillis() - last.appliedAtMs <= DEDUP_WINDOW_MS
    }

    private fun recordDedup(cacheKey: String, normalizedUrl: String) {
        lastAppliedByCacheKey[cacheKey] = DedupEntry(normalizedUrl, System.currentTimeMillis())
    }
}
