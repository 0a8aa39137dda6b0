/*
 * Keeps image attachments in memory within byte and entry limits, and shares in-flight loads
 * through a map of lazy deferreds. A generation counter, bumped by clear, stops loads started
 * before a clear from writing into the cache or unregistering themselves.
 */
package com.belleria.feature.sidecar.ui

import com.belleria.feature.sidecar.domain.SidecarAttachmentPayload
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/** In-memory LRU cache for image attachments; concurrent reads of the same key share one load. */
internal class SidecarAttachmentImageCache(
    private val scope: CoroutineScope,
    private val maxBytes: Int = DEFAULT_MAX_BYTES,
    private val maxEntries: Int = DEFAULT_MAX_ENTRIES,
) {
    /**
     * Access order: iteration starts at the least recently read entry, which the eviction loop
     * removes first.
     */
    private val images = LinkedHashMap<SidecarAttachmentCacheKey, SidecarAttachmentPayload>(16, 0.75f, true)
    private val pending = mutableMapOf<SidecarAttachmentCacheKey, Deferred<SidecarAttachmentPayload>>()
    private var byteCount = 0L
    private var generation = 0L

    @Synchronized
    fun peek(key: SidecarAttachmentCacheKey): SidecarAttachmentPayload? = images[key]

    suspend fun read(
        key: SidecarAttachmentCacheKey,
        loader: suspend () -> SidecarAttachmentPayload,
    ): SidecarAttachmentPayload {
        val deferred = synchronized(this) {
            images[key]?.let { return it }
            pending[key] ?: run {
                val startedGeneration = generation
                // With a lazy start the loader runs only at the first await, after the lock is
                // released and the deferred is registered in pending.
                scope.async(start = CoroutineStart.LAZY) {
                    try {
                        loader().also { payload ->
                            synchronized(this@SidecarAttachmentImageCache) {
                                // Non-images, payloads larger than maxBytes, or a zero entry limit
                                // are returned but not cached.
                                if (generation == startedGeneration &&
                                    payload.mediaType.startsWith("image/", true) &&
                                    payload.data.size <= maxBytes &&
                                    maxEntries > 0
                                ) {
                                    images.put(key, payload)?.let { replaced -> byteCount -= replaced.data.size }
                                    byteCount += payload.data.size
                                    // Example: 60 MiB cached plus a 10 MiB payload gives 70 MiB,
                                    // so the eldest entries go until the total is at most 64 MiB;
                                    // the new entry is newest and is removed last.
                                    while (byteCount > maxBytes || images.size > maxEntries) {
                                        val iterator = images.entries.iterator()
                                        val eldest = iterator.next()
                                        byteCount -= eldest.value.data.size
                                        iterator.remove()
                                    }
                                }
                            }
                        }
                    } finally {
                        synchronized(this@SidecarAttachmentImageCache) {
                            // Skipped after a clear, so a stale load cannot remove a newer pending
                            // load for the same key.
                            if (generation == startedGeneration) pending.remove(key)
                        }
                    }
                }.also { pending[key] = it }
            }
        }
        return deferred.await()
    }

    @Synchronized
    fun evict(key: SidecarAttachmentCacheKey) {
        images.remove(key)?.also { byteCount -= it.data.size }
    }

    fun clear() {
        val activePending = synchronized(this) {
            generation += 1
            images.clear()
            byteCount = 0
            pending.values.toList().also { pending.clear() }
        }
        // Cancelled outside the lock; readers awaiting these loads get a CancellationException.
        activePending.forEach(Deferred<*>::cancel)
    }

    private companion object {
        const val DEFAULT_MAX_BYTES = 64 * 1024 * 1024
        const val DEFAULT_MAX_ENTRIES = 128
    }
}
