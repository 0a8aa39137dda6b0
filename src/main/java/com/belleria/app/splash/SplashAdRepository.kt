/*
 * Keeps one splash ad cached on disk. sync asks the operation-slots API for the SPLASH_AD slot,
 * sending the last known version. It downloads the first item's media and optional cover into a
 * private directory, then writes a manifest JSON. loadManifest reads that manifest back and
 * returns null when a file or field is missing or the time window is not active, wiping the
 * directory in the window cases. Separately, the local calendar day of the last display is stored,
 * so callers check the quota and then mark it after showing.
 */
package com.belleria.app.splash

import android.content.Context
import android.content.SharedPreferences
import com.belleria.core.network.api.SenseNetOperationSlotsApi
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import java.time.OffsetDateTime
import java.time.format.DateTimeParseException
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * 启动开屏广告：本地缓存媒体 + manifest；**每个自然日本地最多展示 1 次**（以本机日历日为准，跨日后再次允许）。
 * 拉取时若 `version` 与上次相同仍会重下素材。
 */
object SplashAdRepository {

    /**
     * One preferences file holds both the last known version and the last display day.
     */
    private const val PREFS = "splash_ad_prefs"
    private const val KEY_KNOWN_VERSION = "known_version"
    private const val KEY_LAST_SPLASH_DISPLAY_CALENDAR_DAY = "last_splash_display_calendar_day"

    /**
     * clearMediaAndManifest deletes every file directly in this subdirectory, so anything else
     * stored here would be lost on each clear.
     */
    private const val DIR = "splash_ad"
    private const val MANIFEST = "manifest.json"

    /**
     * A single client with default settings is reused for media and cover downloads.
     */
    private val downloadClient = OkHttpClient.Builder().build()

    /**
     * mkdirs runs on every access and its result is ignored, so callers can write into the
     * returned directory without checking that it exists.
     */
    private fun dir(context: Context): File {
        val d = File(context.filesDir, DIR)
        d.mkdirs()
        return d
    }

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * An empty string means no version has been recorded yet; sync sends it as null.
     */
    fun readKnownVersion(context: Context): String =
        prefs(context).getString(KEY_KNOWN_VERSION, "") ?: ""

    private fun writeKnownVersion(context: Context, version: String) {
        prefs(context).edit().putString(KEY_KNOWN_VERSION, version).apply()
    }

    /**
     * Uses the default time zone; Calendar.MONTH is zero-based, hence the +1, so month index 2 and
     * day 5 become "03" and "05"; Locale.US keeps the digits ASCII.
     */
    private fun calendarDayLocal(): String {
        val c = Calendar.getInstance()
        val y = c.get(Calendar.YEAR)
        val m = c.get(Calendar.MONTH) + 1
        val d = c.get(Calendar.DAY_OF_MONTH)
        return String.format(Locale.US, "%04d-%02d-%02d", y, m, d)
    }

    /** 同一自然日仅允许展示 1 次；过零点日历后可再次展示。 */
    fun isSplashAdDisplayQuotaAvailableToday(context: Context): Boolean {
        // Only equality is compared, so any day other than the stored one counts as available,
        // including one reached by moving the clock backward; a never-written value is always
        // available.
        val last = prefs(context).getString(KEY_LAST_SPLASH_DISPLAY_CALENDAR_DAY, "") ?: ""
        return last != calendarDayLocal()
    }

    fun markSplashAdDisplayedToday(context: Context) {
        prefs(context).edit().putString(KEY_LAST_SPLASH_DISPLAY_CALENDAR_DAY, calendarDayLocal()).apply()
    }

    /** 本地是否存在可渲染 manifest。 */
    fun hasRenderableCached(context: Context): Boolean = loadManifest(context) != null

    /**
     * Checks run in order: file, JSON, mediaFileName, non-empty media file, version. Failures up
     * to here return null but keep the files, while a missing or inactive time window deletes the
     * whole cache. A missing cover file only yields a null cover.
     */
    fun loadManifest(context: Context): SplashAdManifest? {
        val m = File(dir(context), MANIFEST)
        if (!m.isFile) return null
        val o = runCatching { JSONObject(m.readText()) }.getOrNull() ?: return null
        val mediaFileName = o.optString("mediaFileName", "")
        if (mediaFileName.isEmpty()) {
            return null
        }
        val mediaFile = File(dir(context), mediaFileName)
        if (!mediaFile.isFile || mediaFile.length() == 0L) {
            return null
        }
        val coverName = o.optString("coverFileName", "").takeIf { it.isNotEmpty() }
        val coverFile = coverName?.let { File(dir(context), it) }?.takeIf { it.isFile }
        val version = o.optString("version", "")
        if (version.isEmpty()) {
            return null
        }
        if (!o.has("startsAtMillis") || !o.has("endsAtMillis")) {
            clearMediaAndManifest(context)
            return null
        }
        val startsAt = o.getLong("startsAtMillis")
        val endsAt = o.getLong("endsAtMillis")
        // When the window check fails, the cached ad is deleted, so later calls return null before
        // reaching it.
        if (!SplashAdActiveWindow.isActiveNow(startsAt, endsAt)) {
            clearMediaAndManifest(context)
            return null
        }
        return SplashAdManifest(
            version,
            o.optLong("operationSlotID", 0L),
            startsAt,
            endsAt,
            o.optString("mediaType", "IMAGE"),
            o.optString("mediaUrl", ""),
            o.optString("coverUrl", "").takeIf { it.isNotEmpty() },
            o.optString("clickAction", "NONE"),
            o.optString("clickTarget", ""),
            mediaFile,
            coverFile,
        )
    }

    /**
     * OffsetDateTime.parse requires an explicit offset, so a timestamp without one, like a blank
     * or null value, yields null rather than throwing.
     */
    private fun parseRfc3339ToEpochMillis(raw: String?): Long? {
        val t = raw?.trim() ?: return null
        if (t.isEmpty()) return null
        return try {
            OffsetDateTime.parse(t).toInstant().toEpochMilli()
        } catch (e: DateTimeParseException) {
            null
        }
    }

    private fun clearMediaAndManifest(context: Context) {
        dir(context).listFiles()?.forEach { it.delete() }
    }

    /**
     * Blocking call, so it must run off the main thread; on failure a partly written dest may
     * remain, and callers delete it.
     */
    @Throws(IOException::class)
    private fun downloadToFile(url: String, dest: File) {
        val req = Request.Builder().url(url).build()
        downloadClient.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) throw IOException("HTTP ${resp.code}")
            val body = resp.body ?: throw IOException("empty body")
            FileOutputStream(dest).use { out ->
                body.byteStream().copyTo(out)
            }
        }
    }

    /**
     * Query strings are not part of URL.path, so "a.gif?x=1" still gives ".gif"; matching ignores
     * case, and a malformed URL falls back to ".mp4" for VIDEO and ".jpg" otherwise.
     */
    private fun extensionForMedia(mediaType: String, mediaUrl: String): String {
        val isVideo = mediaType.trim().uppercase() == "VIDEO"
        val path = runCatching { URL(mediaUrl).path }.getOrNull() ?: ""
        return if (isVideo) {
            when {
                path.endsWith(".mp4", ignoreCase = true) -> ".mp4"
                path.endsWith(".webm", ignoreCase = true) -> ".webm"
                else -> ".mp4"
            }
        } else {
            when {
                path.endsWith(".png", ignoreCase = true) -> ".png"
                path.endsWith(".webp", ignoreCase = true) -> ".webp"
                path.endsWith(".gif", ignoreCase = true) -> ".gif"
                else -> ".jpg"
            }
        }
    }

    suspend fun sync(context: Context, api: SenseNetOperationSlotsApi) {
        withContext(Dispatchers.IO) {
            val known = readKnownVersion(context)
            // Any API failure aborts silently, leaving both the cache and the known version
            // untouched.
            val resolved = try {
                api.resolveOperationSlots("SPLASH_AD", 1L, known.ifEmpty { null })
            } catch (e: Exception) {
                return@withContext
            }
            val newVersion = resolved.version?.trim().orEmpty()
            // With a blank version, nothing is stored or cleared.
            if (newVersion.isEmpty()) return@withContext
            val items = resolved.items ?: emptyList()

            // No items means no ad: the version is recorded, and the cache is cleared only when
            // the version changed.
            if (items.isEmpty()) {
                writeKnownVersion(context, newVersion)
                if (newVersion != known) {
                    clearMediaAndManifest(context)
                }
                return@withContext
            }

            // Only the first item is used; the rest are ignored.
            val item = items.first()
            val startsAt = parseRfc3339ToEpochMillis(item.startsAt)
            val endsAt = parseRfc3339ToEpochMillis(item.endsAt)
            // A missing, unparseable or reversed window is handled exactly like an empty item
            // list.
            if (startsAt == null || endsAt == null || startsAt >= endsAt) {
                writeKnownVersion(context, newVersion)
                if (newVersion != known) {
                    clearMediaAndManifest(context)
                }
                return@withContext
            }

            val mediaUrl = item.mediaUrl?.trim().orEmpty()
            if (mediaUrl.isEmpty()) {
                writeKnownVersion(context, newVersion)
                if (newVersion != known) {
                    clearMediaAndManifest(context)
                }
                return@withContext
            }

            // 先完整下载到临时文件，成功后再覆盖正式素材
            val tmpMedia = File.createTempFile("splash_dl", "", context.cacheDir)
            try {
                downloadToFile(mediaUrl, tmpMedia)
            } catch (e: Exception) {
                tmpMedia.delete()
                return@withContext
            }

            val localDir = dir(context)
            val mediaType = item.mediaType ?: ""
            val ext = extensionForMedia(mediaType, mediaUrl)
            val destMedia = File(localDir, "media$ext")
            val coverUrl = item.coverUrl?.trim().orEmpty()
            // Clearing happens only after the media download succeeded, but the cover is fetched
            // after clearing.
            clearMediaAndManifest(context)
            localDir.mkdirs()
            var destCover: File? = null
            if (coverUrl.isNotEmpty()) {
                // The cover is always named cover.jpg regardless of its real format; if its
                // download fails or is empty, the ad is still saved without a cover.
                val tmpCover = File(localDir, "cover.jpg")
                try {
                    downloadToFile(coverUrl, tmpCover)
                    if (tmpCover.isFile && tmpCover.length() > 0) {
                        destCover = tmpCover
                    } else {
                        tmpCover.delete()
                    }
                } catch (e: Exception) {
                    tmpCover.delete()
                }
            }

            // If rename fails, for example across storage locations, the file is copied and the
            // temp file deleted instead.
            if (!tmpMedia.renameTo(destMedia)) {
                tmpMedia.copyTo(destMedia, overwrite = true)
                tmpMedia.delete()
            }

            val manifestJson = JSONObject().apply {
                put("version", newVersion)
                // A missing or non-numeric slot ID is stored as 0.
                put("operationSlotID", item.operationSlotID?.trim()?.toLongOrNull() ?: 0L)
                put("startsAtMillis", startsAt)
                put("endsAtMillis", endsAt)
                put("mediaType", item.mediaType ?: "IMAGE")
                put("mediaUrl", mediaUrl)
                if (coverUrl.isNotEmpty()) {
                    put("coverUrl", coverUrl)
                }
                put("clickAction", item.clickAction ?: "NONE")
                put("clickTarget", item.clickTarget ?: "")
                put("mediaFileName", destMedia.name)
                destCover?.let { put("coverFileName", it.name) }
            }
            // The manifest is written only after the media file is in place, and the version is
            // recorded last, so a failure before this point makes the next sync fetch again.
            File(dir(context), MANIFEST).writeText(manifestJson.toString())
            writeKnownVersion(context, newVersion)
        }
    }
}
