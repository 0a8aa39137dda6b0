/*
 * Finds the pixel width and height of feed cover images by requesting a JSON image-info document
 * over HTTP, and caches each result in a process-wide concurrent map keyed by the trimmed URL.
 * Callers choose a cover with signalListCoverImageUrl and then read the cache or call
 * enrichCoverSizes. That call prefetches uncached keys in concurrent batches under an optional
 * timeout, then returns whatever ended up cached. Failed fetches are never stored, so later calls
 * retry them.
 */
package com.belleria.core.common.media

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 信号瀑布流封面像素尺寸存储：
 * 通过 OSS image/info 获取宽高并按归一化 URL 缓存。
 */
object SignalWaterfallCoverAspectStore {
    data class PixelSize(
        val width: Double,
        val height: Double,
    ) {
        /**
         * Width divided by height, with a height of 0.01 or less giving 1. For example, 1280×720
         * gives about 1.778.
         */
        val widthOverHeight: Float
            get() = if (height > 0.01) {
                (width / height).toFloat()
            } else {
                FALLBACK_WIDTH_OVER_HEIGHT
            }

        companion object {
            val FALLBACK_SQUARE = PixelSize(width = 1.0, height = 1.0)
        }
    }

    /**
     * Shared by every caller and never cleared here. Only successfully parsed sizes are put in it.
     */
    private val sizesByUrl = ConcurrentHashMap<String, PixelSize>()

    const val FALLBACK_WIDTH_OVER_HEIGHT = 1f
    private const val MAX_PREFETCH_CONCURRENCY = 6
    const val DEFAULT_ENRICH_TIMEOUT_MS = 1_500L

    fun cachedPixelSize(coverUrl: String): PixelSize? {
        val key = normalizedKey(coverUrl)
        if (key.isEmpty()) return null
        return sizesByUrl[key]
    }

    fun cachedWidthOverHeight(coverUrl: String): Float? = cachedPixelSize(coverUrl)?.widthOverHeight

    /**
     * Uses the first image when there is one. Otherwise it uses the video's thumbnail, but only
     * for a recognised video URL. Returns "" when neither applies, and the lookups here skip that
     * as an empty key.
     */
    fun signalListCoverImageUrl(mediaUrls: List<String?>?, videoUrl: String?): String {
        val firstImage = MediaUrlUtils.firstImageUrlForCover(mediaUrls)?.trim().orEmpty()
        if (firstImage.isNotEmpty()) {
            return MediaUrlUtils.processedImageUrl(firstImage, MediaUrlUtils.SignalImageUsage.FeedMediaHero)
        }
        val trimmedVideo = videoUrl?.trim().orEmpty()
        if (trimmedVideo.isNotEmpty() &&
            (MediaUrlUtils.isVideoUrl(trimmedVideo) ||
                MediaUrlUtils.isDirectHttpVideoSource(trimmedVideo))
        ) {
            return MediaUrlUtils.processedImageUrl(
                MediaUrlUtils.previewThumbnailUrl(trimmedVideo),
                MediaUrlUtils.SignalImageUsage.FeedMediaHero,
            )
        }
        return ""
    }

    /** 预取封面像素尺寸后，返回已缓存的尺寸（键为归一化 URL）。 */
    suspend fun enrichCoverSizes(
        coverUrls: List<String>,
        timeoutMs: Long = DEFAULT_ENRICH_TIMEOUT_MS,
    ): Map<String, PixelSize> {
        prefetch(coverUrls, timeoutMs)
        // Contains only keys that are cached by now, including ones cached earlier. After a
        // timeout the map may be partial, and duplicate input URLs collapse to one entry.
        return buildMap {
            coverUrls.forEach { raw ->
                val key = normalizedKey(raw)
                if (key.isEmpty()) return@forEach
                sizesByUrl[key]?.let { put(key, it) }
            }
        }
    }

    suspend fun prefetch(coverUrls: List<String>, timeoutMs: Long?) {
        // Keys that are already cached are dropped, and duplicates are removed while keeping the
        // input order.
        val keys = orderedUniqueKeys(coverUrls).filter { sizesByUrl[it] == null }
        if (keys.isEmpty()) return
        // Runs in its own IO scope, not the caller's, so the finally block must cancel it itself.
        // Keys go in batches of six: 14 keys run as 6, 6 and 2, and each batch waits for its
        // slowest fetch before the next one starts.
        val work = CoroutineScope(Dispatchers.IO).async {
            // 分批并发解析，每批最多 MAX_PREFETCH_CONCURRENCY 个
            keys.chunked(MAX_PREFETCH_CONCURRENCY).forEach { chunk ->
                chunk.map { key ->
                    async {
                        resolve(key)
                    }
                }.awaitAll()
            }
        }
        try {
            // A null or non-positive timeout waits without limit. On timeout, sizes resolved so
            // far stay cached.
            if (timeoutMs != null && timeoutMs > 0) {
                withTimeoutOrNull(timeoutMs) { work.await() }
            } else {
                work.await()
            }
        } finally {
            // Stops any remaining batches after a timeout or when the caller is cancelled.
            if (work.isActive) work.cancel()
        }
    }

    suspend fun resolve(coverUrl: String): PixelSize? {
        val key = normalizedKey(coverUrl)
        if (key.isEmpty()) return null
        sizesByUrl[key]?.let { return it }

        // putIfAbsent keeps an entry already written by a concurrent resolve of the same key, so
        // the first stored size wins.
        withContext(Dispatchers.IO) { fetchOssImageInfoSize(key) }?.let {
            sizesByUrl.putIfAbsent(key, it)
        }

        // Reads the map again to return the size that won, or null if the fetch failed.
        return sizesByUrl[key]
    }

    private fun orderedUniqueKeys(urls: List<String>): List<String> {
        return buildList {
            val seen = linkedSetOf<String>()
            urls.forEach { raw ->
                val key = normalizedKey(raw)
                if (key.isNotEmpty() && seen.add(key)) add(key)
            }
        }
    }

    /**
     * Trimming is the only normalisation, so URLs that differ in case or query are separate
     * entries.
     */
    private fun normalizedKey(coverUrl: String): String = coverUrl.trim()

    private fun fetchOssImageInfoSize(coverUrl: String): PixelSize? {
        val infoUrl = MediaUrlUtils.ossImageInfoUrl(coverUrl) ?: return null
        var connection: HttpURLConnection? = null
        return try {
            connection = (URL(infoUrl).openConnection() as HttpURLConnection).apply {
                requestMethod = "GET"
                connectTimeout = 4_000
                readTimeout = 4_000
                setRequestProperty("Accept", "application/json")
                instanceFollowRedirects = true
            }
            // A non-200 response gives null and leaves the URL uncached.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) return null
            val body = BufferedReader(
                InputStreamReader(connection.inputStream, StandardCharsets.UTF_8),
            ).use { it.readText() }
            if (body.isBlank()) null else parseOssImageInfoSize(body)
        } catch (_: Exception) {
            null
        } finally {
            connection?.disconnect()
        }
    }

    internal fun parseOssImageInfoSize(jsonBody: String): PixelSize? {
        val width = ossInfoNumber(jsonBody, "ImageWidth") ?: return null
        val height = ossInfoNumber(jsonBody, "ImageHeight") ?: return null
        // Rejects sizes of 0.5 or below, so a parsed zero never reaches the ratio.
        if (width <= 0.5 || height <= 0.5) return null
        return PixelSize(width = width, height = height)
    }

    /**
     * 解析 OSS image/info JSON 里的 `{"ImageWidth":{"value":"1280"}}` 或裸数字。
     */
    private fun ossInfoNumber(jsonBody: String, key: String): Double? {
        // The nested form comes first, quoted or bare, and the key is matched case-insensitively.
        // For example, {"ImageWidth":{"value":"1280"}} gives 1280.0.
        Regex(
            "\"$key\"\\s*:\\s*\\{\\s*\"value\"\\s*:\\s*\"?([0-9]+(?:\\.[0-9]+)?)\"?\\s*\\}",
            RegexOption.IGNORE_CASE,
        ).find(jsonBody)?.groupValues?.getOrNull(1)?.toDoubleOrNull()?.let { return it }

        // Fallback for a plain value such as "ImageWidth": 1280 or "ImageWidth":"1280".
        Regex(
            "\"$key\"\\s*:\\s*\"?([0-9]+(?:\\.[0-9]+)?)\"?",
            RegexOption.IGNORE_CASE,
        ).find(jsonBody)?.groupValues?.getOrNull(1)?.toDoubleOrNull()?.let { return it }

        return null
    }
}
