/*
 * Keeps media for publish drafts in per-draft folders under the app's internal files directory,
 * laid out as root/draftId/photos for copied picks and root/draftId/items for the sandbox. Each
 * directory getter creates its folder on demand and builds on the one above it. copyPhotos fills
 * the photos folder from content URIs, and the two URL helpers sort and normalize the strings
 * stored for that media.
 */
package com.belleria.app.ui.signalpublish

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import java.util.Locale

object SignalPublishDraftMediaStorage {
    private const val ROOT_FOLDER = "SignalPublishDrafts"

    fun draftRootDir(context: Context): File {
        val dir = File(context.filesDir, ROOT_FOLDER)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    fun draftDir(context: Context, draftId: String): File {
        val dir = File(draftRootDir(context), draftId)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    fun signalPublishSandboxDir(
        context: Context,
        draftId: String,
    ): File {
        // A blank id falls back to a fixed folder name, so the sandbox never resolves to the
        // drafts root itself.
        val normalizedId = draftId.trim().ifEmpty { "draftless" }
        val dir = File(draftDir(context, normalizedId), "items")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    fun deleteDraftMediaFolder(
        context: Context,
        draftId: String,
    ) {
        val normalizedId = draftId.trim()
        // A blank id returns early, because an empty child name makes draftDir resolve to the
        // root, and deleting that would wipe every draft.
        if (normalizedId.isEmpty()) return
        draftDir(context, normalizedId).deleteRecursively()
    }

    fun copyPhotos(
        context: Context,
        uris: List<Uri>,
        draftId: String,
    ): List<String> {
        if (uris.isEmpty()) return emptyList()
        val folder = File(draftDir(context, draftId), "photos")
        // The folder is cleared first so files from an earlier call do not linger. Each file is
        // named by its list position, so three URIs give 0.jpg, 1.jpg and 2.jpg.
        folder.deleteRecursively()
        folder.mkdirs()
        // Unreadable, failed or zero-length copies are dropped, so the result can be shorter than
        // the input and skip a name, for example only 0.jpg and 2.jpg.
        return uris.mapIndexedNotNull { index, uri ->
            val target = File(folder, "$index.jpg")
            runCatching {
                val input = context.contentResolver.openInputStream(uri) ?: return@runCatching null
                input.use {
                    FileOutputStream(target).use { output -> it.copyTo(output) }
                }
                target.takeIf { it.isFile && it.length() > 0L }?.toURI()?.toString()
            }.getOrNull()
        }
    }

    /**
     * Only file and content schemes or an absolute path count as local. http, https, blank and any
     * other string are not.
     */
    fun isLocalDraftMediaUrl(raw: String?): Boolean {
        val value = raw?.trim().orEmpty()
        if (value.isEmpty()) return false
        return when {
            value.lowercase(Locale.ROOT).startsWith("http://") -> false
            value.lowercase(Locale.ROOT).startsWith("https://") -> false
            value.lowercase(Locale.ROOT).startsWith("file://") -> true
            value.lowercase(Locale.ROOT).startsWith("content://") -> true
            value.startsWith("/") -> true
            else -> false
        }
    }

    fun normalizeLocalDraftMediaUrl(raw: String): String {
        val value = raw.trim()
        if (value.isEmpty()) return value
        val lower = value.lowercase(Locale.ROOT)
        return when {
            lower.startsWith("http://") -> value
            lower.startsWith("https://") -> value
            lower.startsWith("file://") -> value
            lower.startsWith("content://") -> value
            value.startsWith("/") -> Uri.fromFile(File(value)).toString()
            else -> value
        }
    }
}
