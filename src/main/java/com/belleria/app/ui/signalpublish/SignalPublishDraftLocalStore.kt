/*
 * Keeps each signed-in user's signal publish drafts as one JSON array string in preferences, under
 * a key built from the session's user id. Every call re-reads and parses the whole list. Writes
 * change it in memory, sort it newest first by updatedAt and store the whole list again. With no
 * user id, reads return an empty list and writes do nothing. Summaries derive a display title and
 * thumbnail from each draft.
 */
package com.belleria.app.ui.signalpublish

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.belleria.app.data.model.SignalPublishDraft
import com.belleria.app.data.model.SignalPublishDraftSummary
import com.belleria.core.common.store.PreferencesStore
import com.belleria.core.common.store.SessionStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SignalPublishDraftLocalStore(
    private val preferencesStore: PreferencesStore,
    private val sessionStore: SessionStore,
) {
    private val gson = Gson()

    /**
     * Returns null when the session or its trimmed userId is missing or blank. Otherwise the
     * trimmed id is appended, so userId " u1 " gives "signalPublishDraft.u1".
     */
    private fun storageKey(): String? {
        val uid = sessionStore.currentSession()?.userId?.trim().orEmpty()
        if (uid.isEmpty()) return null
        return KEY_PREFIX + uid
    }

    suspend fun listDrafts(): List<SignalPublishDraft> = withContext(Dispatchers.IO) {
        val key = storageKey() ?: return@withContext emptyList()
        parseDrafts(preferencesStore.getString(key))
    }

    /**
     * The title falls back from edited title to description to speech text, then to a fixed
     * placeholder. The cover prefers the first non-blank media URL, then the first captured photo,
     * then the video cover.
     */
    suspend fun listSummaries(): List<SignalPublishDraftSummary> =
        listDrafts()
            .sortedByDescending { it.updatedAt }
            .map { d ->
                val title = d.editedTitle.trim().ifBlank {
                    d.editedDescription.trim().ifBlank { d.speechText.trim().ifBlank { "无标题草稿" } }
                }
                val coverSource = d.mediaUrls.firstOrNull { it.isNotBlank() }
                    ?: d.capturedPhotoUris.firstOrNull()
                    ?: d.capturedVideoCoverUri
                SignalPublishDraftSummary(
                    draftId = d.draftId,
                    updatedAt = d.updatedAt,
                    previewTitle = title.take(80),
                    thumbnailUrl = coverSource?.let {
                        SignalPublishDraftMediaStorage.normalizeLocalDraftMediaUrl(it)
                    },
                )
            }

    suspend fun upsert(draft: SignalPublishDraft) = withContext(Dispatchers.IO) {
        val key = storageKey() ?: return@withContext
        val list = parseDrafts(preferencesStore.getString(key)).toMutableList()
        // A matching draftId is replaced in place, so a draft is stored at most once.
        val index = list.indexOfFirst { it.draftId == draft.draftId }
        if (index >= 0) {
            list[index] = draft
        } else {
            list.add(draft)
        }
        val sorted = list.sortedByDescending { it.updatedAt }
        // Keeps only the 20 newest by updatedAt. With 20 stored, adding a new draft drops the
        // oldest, which is the new draft itself if its updatedAt is the lowest.
        val limited = if (sorted.size > MAX_DRAFTS) sorted.take(MAX_DRAFTS) else sorted
        persist(key, limited)
    }

    suspend fun delete(draftId: String) = withContext(Dispatchers.IO) {
        val key = storageKey() ?: return@withContext
        val remaining = parseDrafts(preferencesStore.getString(key))
            .filter { it.draftId != draftId }
            .sortedByDescending { it.updatedAt }
        persist(key, remaining)
    }

    suspend fun get(draftId: String): SignalPublishDraft? =
        listDrafts().find { it.draftId == draftId }

    private suspend fun persist(key: String, drafts: List<SignalPublishDraft>) {
        preferencesStore.putString(key, gson.toJson(drafts))
    }

    /**
     * Blank input, malformed JSON and a null parse result all yield an empty list. A corrupt entry
     * therefore reads as no drafts, and the next write replaces it.
     */
    private fun parseDrafts(raw: String?): List<SignalPublishDraft> {
        if (raw.isNullOrBlank()) return emptyList()
        return runCatching {
            gson.fromJson<List<SignalPublishDraft>>(
                raw,
                object : TypeToken<List<SignalPublishDraft>>() {}.type,
            ) ?: emptyList()
        }.getOrDefault(emptyList())
    }

    companion object {
        private const val KEY_PREFIX = "signalPublishDraft."
        private const val MAX_DRAFTS = 20
    }
}
