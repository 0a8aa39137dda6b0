/*
 * Holds a process-wide map from member id to frame URL with a five-minute TTL, all guarded by one
 * mutex. getOrLoad returns a fresh entry if there is one, and otherwise shares one async fetch per
 * id on an IO scope. That fetch stores its own result and frees its inflight slot.
 */
package com.belleria.core.network.avatar

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 已装备头像框 URL 单例缓存（按 memberId，进程内存，重启后失效）。
 *
 * - 命中有效缓存 → 直接返回，不发请求；
 * - 缓存过期 → 重新请求并覆写；
 * - 同一 memberId 并发命中 → 共享一份 inflight Deferred（请求去重）。
 */
object EquippedAvatarFrameMemoryCache {

    /** 缓存 TTL（ms）：超过后重新请求覆写。 */
    private const val TTL_MS = 5 * 60_000L

    /**
     * url may be null, so an unequipped result is cached like any other.
     */
    private data class Cached(val url: String?, val fetchedAtMs: Long)

    /**
     * SupervisorJob keeps one failed fetch from cancelling the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val mutex = Mutex()
    private val cache = mutableMapOf<String, Cached>()
    private val inflight = mutableMapOf<String, Deferred<String?>>()

    private fun isFresh(entry: Cached): Boolean =
        System.currentTimeMillis() - entry.fetchedAtMs < TTL_MS

    /**
     * 读取某成员已装备的头像框 URL（含缓存/请求复用/TTL）。
     * @param memberId 成员 id
     * @param fetch 远端拉取（返回 null 表示未装备/无框）
     */
    suspend fun getOrLoad(memberId: String, fetch: suspend () -> String?): String? {
        val id = memberId.trim()
        if (id.isEmpty()) return null

        mutex.withLock {
            cache[id]?.let { entry ->
                if (isFresh(entry)) return entry.url
                // 过期：丢弃，稍后重拉
                cache.remove(id)
            }
        }

        return mutex.withLock {
            // double-check：可能已被其它协程刷新
            cache[id]?.let { entry ->
                if (isFresh(entry)) return entry.url
            }
            // Callers for the same id share one Deferred, so fetch runs only once; awaiting
            // outside the lock lets the fetch take the lock itself.
            inflight[id]
                ?: scope
                    .async {
                        try {
                            val url = fetch()
                            // If fetch throws, nothing is cached and the exception is rethrown to
                            // every awaiting caller.
                            mutex.withLock { cache[id] = Cached(url, System.currentTimeMillis()) }
                            url
                        } finally {
                            mutex.withLock { inflight.remove(id) }
                        }
                    }
                    .also { inflight[id] = it }
        }.await()
    }

    /** 清空缓存 + 取消飞行中的请求。 */
    suspend fun clear() {
        mutex.withLock {
            // Callers still awaiting these fetches then get a cancellation exception.
            inflight.values.forEach { it.cancel() }
            inflight.clear()
            cache.clear()
        }
    }
}
