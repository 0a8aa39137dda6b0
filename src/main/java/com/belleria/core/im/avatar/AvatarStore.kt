/*
 * Keeps per-identity avatar URLs in memory and exposes each one as a StateFlow that screens
 * observe. A URL enters the cache in one of two ways: prime or primeGroupAvatar writes a known
 * value, or prefetch starts a background resolve. That resolve goes through the backend
 * member-profile gateway or the OpenIM group conversation, and concurrent prefetches for one key
 * share a single Deferred. Entries count as fresh for ten minutes. Every public entry point first
 * compares the OpenIM login user with the recorded session user and wipes all three maps when they
 * differ.
 */
package com.belleria.core.im.avatar

import android.util.Log
import com.belleria.core.common.media.MediaUrlUtils
import com.belleria.core.im.backend.message.ImMessageGateway
import com.belleria.core.im.openim.OpenIMHolder
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 应用内头像缓存与状态；界面通过 [stateFor] 订阅头像 URL。
 * 会话隔离：登录用户变化时由 [syncSessionIfNeeded] 全量清空。
 *
 * [Member]/[Group] 经后端与 OpenIM 拉取；[OpenImUser]/[Bot]/[System] 在 [resolveEntry] 中解析为 null。
 */
object AvatarStore {

    private const val TAG = "AvatarStore"
    private const val NORMEVO_COMMON_HOST = "https://avatar-assets.example"
    /**
     * 10 * 60 * 1000 = 600000 ms, the freshness window used by isFresh.
     */
    private const val AVATAR_TTL_MS: Long = 10 * 60 * 1000L

    /**
     * A null avatarUrl is cached as well, so an empty or failed lookup also stays fresh for the
     * whole TTL.
     */
    private data class AvatarCacheEntry(
        val avatarUrl: String?,
        val fetchedAtMs: Long,
    )

    /**
     * Volatile so the unlocked fast-path compare in syncSessionIfNeeded sees the latest session
     * user.
     */
    @Volatile
    private var sessionUserId: String? = null

    /**
     * SupervisorJob keeps one failing fetch from cancelling the other fetches in this scope; the
     * IO dispatcher runs the network lookups.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** 每个身份一个热流；只写 [AvatarCacheEntry.avatarUrl]。 */
    private val stateByKey = ConcurrentHashMap<String, MutableStateFlow<String?>>()
    /**
     * Shares its key space with stateByKey and inflightByKey: AvatarIdentity.cacheKey.
     */
    private val cacheByKey = ConcurrentHashMap<String, AvatarCacheEntry>()
    /**
     * Holds at most one pending resolve per key; prefetch removes the entry once the result is
     * stored.
     */
    private val inflightByKey = ConcurrentHashMap<String, Deferred<AvatarCacheEntry>>()

    /**
     * Only clear takes this mutex; syncSessionIfNeeded locks on the object instead.
     */
    private val sessionMutex = Mutex()

    /**
     * A null identity or null key gets a detached flow holding null that nothing ever updates.
     */
    fun stateFor(identity: AvatarIdentity?): StateFlow<String?> {
        if (identity == null) return MutableStateFlow<String?>(null)
        val key = identity.cacheKey ?: return MutableStateFlow<String?>(null)
        syncSessionIfNeeded()
        // 先以新鲜缓存种 StateFlow 初值。
        val hydrate = cacheByKey[key]?.takeIf { isFresh(it) }?.avatarUrl
        val flow =
            stateByKey.getOrPut(key) { MutableStateFlow<String?>(hydrate) }
        return flow
    }

    /**
     * 确保指定身份的 URL 状态已填充；新鲜缓存命中时直接返回，否则等待拉取结果。
     */
    suspend fun prefetch(identity: AvatarIdentity?) {
        if (identity == null) return
        syncSessionIfNeeded()
        val key = identity.cacheKey
        // Unlike stateFor, a new flow is seeded from the cache even when the entry is stale, so
        // the old URL shows during the refresh.
        val flow = stateByKey.getOrPut(key) { MutableStateFlow(cacheByKey[key]?.avatarUrl) }
        cacheByKey[key]?.takeIf { isFresh(it) }?.let {
            Log.d(TAG, "cache hit identity=$key")
            flow.value = it.avatarUrl
            return
        }

        // Two callers can both miss inflightByKey and each build a task; putIfAbsent picks a
        // single winner.
        val deferred =
            inflightByKey[key]
                ?: scope.async {
                    Log.d(TAG, "fetch avatar identity=$key (calling backend/SDK)")
                    resolveEntry(identity)
                }.let { created ->
                    // 登记失败说明已有同身份的拉取在进行：取消自建任务，改用已登记的任务。
                    val registered = inflightByKey.putIfAbsent(key, created)
                    if (registered != null) {
                        Log.d(TAG, "dedup, reusing inflight identity=$key")
                        created.cancel()
                        registered
                    } else {
                        created
                    }
                }
        // Re-reads the map so that this caller awaits whichever task is currently registered for
        // the key.
        val settled = inflightByKey[key] ?: deferred

        // Every caller awaiting the same Deferred writes the same result to the cache and the
        // flow.
        val result = settled.await()
        cacheByKey[key] = result
        flow.value = result.avatarUrl
        inflightByKey.remove(key)
    }

    /**
     * 在拉取前用已知 URL 预写入缓存与状态流。
     */
    fun prime(identity: AvatarIdentity, source: String?) {
        // The session check runs even when the source is null or blank and nothing else changes.
        syncSessionIfNeeded()
        val url = source?.trim()?.takeIf { it.isNotEmpty() } ?: return
        val key = identity.cacheKey
        // Member URLs are normalised here exactly as fetched ones are, so primed and fetched
        // values match.
        val normalizedUrl = if (identity is AvatarIdentity.Member) normalizeMemberAvatarSource(url) else url
        cacheByKey[key] = AvatarCacheEntry(normalizedUrl, System.currentTimeMillis())
        stateByKey.getOrPut(key) { MutableStateFlow(normalizedUrl) }.value = normalizedUrl
    }

    /** 当前状态流中的非空白 URL，否则取缓存中的 URL。 */
    fun currentAvatarUrl(identity: AvatarIdentity): String? {
        syncSessionIfNeeded()
        val key = identity.cacheKey
        // A blank flow value falls back to the cache entry, whether fresh or stale.
        val value = stateByKey[key]?.value
        if (!value.isNullOrBlank()) return value
        return cacheByKey[key]?.avatarUrl
    }

    /**
     * Drops the cache entry and inflight tracking but leaves the state flow, so observers keep the
     * old URL until the next prefetch writes.
     */
    fun evict(identity: AvatarIdentity) {
        syncSessionIfNeeded()
        val key = identity.cacheKey
        cacheByKey.remove(key)
        inflightByKey.remove(key)
    }

    /** 以已知群头像 URL 预写入群身份的缓存与状态流。 */
    fun primeGroupAvatar(groupId: String, source: String?) {
        // A blank group id returns before the session check runs.
        val group = groupId.trim().takeIf { it.isNotEmpty() } ?: return
        syncSessionIfNeeded()
        val url = source?.trim()?.takeIf { it.isNotEmpty() } ?: return
        val key = AvatarIdentity.Group(group).cacheKey
        cacheByKey[key] = AvatarCacheEntry(url, System.currentTimeMillis())
        stateByKey.getOrPut(key) { MutableStateFlow(url) }.value = url
    }

    /** 全量清空，并以当前登录用户重置会话。 */
    suspend fun clear() {
        sessionMutex.withLock {
            cacheByKey.clear()
            stateByKey.clear()
            inflightByKey.clear()
            // Recording the current user here stops the next syncSessionIfNeeded from clearing
            // again.
            sessionUserId = OpenIMHolder.getLoginUserID()?.trim()?.takeIf { it.isNotEmpty() }
        }
    }

    private suspend fun resolveEntry(identity: AvatarIdentity): AvatarCacheEntry {
        // Only Member and Group trigger a lookup. Blank results become null before the timestamp
        // is taken.
        val url =
            when (identity) {
                is AvatarIdentity.OpenImUser -> null
                is AvatarIdentity.Member -> resolveMemberAvatar(identity.memberId)
                is AvatarIdentity.Group -> resolveGroupAvatar(identity.groupId)
                is AvatarIdentity.Bot -> null
                is AvatarIdentity.System -> null
            }?.trim()?.takeIf { it.isNotEmpty() }
        return AvatarCacheEntry(avatarUrl = url, fetchedAtMs = System.currentTimeMillis())
    }

    private suspend fun resolveMemberAvatar(memberId: String): String? {
        // A non-numeric id returns null without calling the gateway; a failed gateway result falls
        // back to an empty list and also gives null.
        val idL = memberId.trim().toLongOrNull() ?: return null
        val result = ImMessageGateway.getMemberProfilesByMemberIds(listOf(idL))
        val list = result.getOrDefault(emptyList())
        val raw = list.firstOrNull()?.avatar?.trim().orEmpty().takeIf { it.isNotEmpty() } ?: return null
        return normalizeMemberAvatarSource(raw)
    }

    internal fun normalizeMemberAvatarSourceForTesting(raw: String): String =
        normalizeMemberAvatarSource(raw)

    internal fun normalizeAvatarSourceForIdentity(
        identity: AvatarIdentity,
        raw: String,
    ): String {
        val trimmed = raw.trim()
        return when (identity) {
            is AvatarIdentity.Member -> normalizeMemberAvatarSource(trimmed)
            else -> trimmed
        }
    }

    /**
     * Performs the same lookup as resolveMemberAvatar but returns the trimmed value without
     * normalisation.
     */
    internal suspend fun fetchMemberAvatarRaw(memberId: String): String? {
        val idL = memberId.trim().toLongOrNull() ?: return null
        val result = ImMessageGateway.getMemberProfilesByMemberIds(listOf(idL))
        val list = result.getOrDefault(emptyList())
        return list.firstOrNull()?.avatar?.trim().orEmpty().takeIf { it.isNotEmpty() }
    }

    private fun normalizeMemberAvatarSource(raw: String): String {
        val trimmed = raw.trim()
        val withScheme = when {
            trimmed.startsWith("/https://", ignoreCase = true) ||
                trimmed.startsWith("/http://", ignoreCase = true) -> trimmed.drop(1)
            trimmed.startsWith("//") -> "https:$trimmed"
            trimmed.startsWith("http://", ignoreCase = true) ||
                trimmed.startsWith("https://", ignoreCase = true) -> trimmed
            // "/a/b.png" is appended directly to the host; "a/b.png" in the next branch gets a
            // slash inserted between host and path.
            trimmed.startsWith("/") -> "$NORMEVO_COMMON_HOST$trimmed"
            trimmed.contains("/") -> "$NORMEVO_COMMON_HOST/$trimmed"
            else -> trimmed
        }
        // Only absolute http or https results go through MediaUrlUtils with AvatarSmall. A bare
        // value with no slash, such as "abc", is returned unchanged.
        return if (withScheme.startsWith("http://", ignoreCase = true) ||
            withScheme.startsWith("https://", ignoreCase = true)
        ) {
            MediaUrlUtils.processedImageUrl(withScheme, MediaUrlUtils.SignalImageUsage.AvatarSmall)
        } else {
            withScheme
        }
    }

    private suspend fun resolveGroupAvatar(groupId: String): String? {
        val group = groupId.trim()
        if (group.isEmpty()) return null
        // The avatar is read from the details of the group's conversation, so the conversation id
        // is needed first; any failed result or blank value yields null.
        val gcId =
            OpenIMHolder.getOneGroupConversation(group).getOrNull()?.conversationId?.trim()
                ?.takeIf { it.isNotEmpty() } ?: return null
        return OpenIMHolder.getConversationDetailById(gcId)
            .getOrNull()
            ?.avatar
            ?.trim()
            ?.takeIf { it.isNotEmpty() }
    }

    /**
     * An entry exactly AVATAR_TTL_MS old still counts as fresh because of <=.
     */
    private fun isFresh(entry: AvatarCacheEntry): Boolean =
        System.currentTimeMillis() - entry.fetchedAtMs <= AVATAR_TTL_MS

    /**
     * Double-checked: a cheap compare first, then a recheck under the lock so only one thread
     * clears. A change to no logged-in user (null) also triggers a clear when a user was set
     * before.
     */
    private fun syncSessionIfNeeded() {
        val current = OpenIMHolder.getLoginUserID()?.trim()?.takeIf { it.isNotEmpty() }
        if (current == sessionUserId) return
        synchronized(this) {
            if (current != sessionUserId) {
                cacheByKey.clear()
                stateByKey.clear()
                inflightByKey.clear()
                sessionUserId = current
            }
        }
    }

}
