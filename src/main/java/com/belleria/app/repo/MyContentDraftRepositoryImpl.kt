/*
 * Turns locally stored publish drafts into profile draft rows, and deletes a draft together with
 * its media folder. listDraftSummaries reads all drafts from the local store and orders them
 * newest first by updatedAt. For each draft it works out a title, cover, media list, media type
 * and place name. deleteDraft removes the stored record first, then the draft's media folder.
 */
package com.belleria.app.repo

import android.content.Context
import com.belleria.app.ui.signalpublish.SignalPublishDraftLocalStore
import com.belleria.app.ui.signalpublish.SignalPublishDraftMediaStorage
import com.belleria.feature.profile.ui.content.MyContentDraftRepository
import com.belleria.feature.profile.ui.content.MyContentDraftRow

class MyContentDraftRepositoryImpl(
    private val appContext: Context,
    private val signalPublishDraftLocalStore: SignalPublishDraftLocalStore,
) : MyContentDraftRepository {

    override suspend fun listDraftSummaries(): List<MyContentDraftRow> =
        signalPublishDraftLocalStore.listDrafts()
            .sortedByDescending { it.updatedAt }
            .map { d ->
                val title = d.editedTitle.trim().ifBlank {
                    d.editedDescription.trim().ifBlank { d.speechText.trim().ifBlank { "无标题草稿" } }
                }
                // First non-blank of preview, uploaded, then captured video
                val videoPlay = d.previewVideoPlayUrl?.takeIf { it.isNotBlank() }
                    ?: d.uploadedVideoUrl?.takeIf { it.isNotBlank() }
                    ?: d.capturedVideoUri?.takeIf { it.isNotBlank() }
                // A draft counts as video when its preview flag is set or any video URL was found.
                val isVideo = d.previewMediaIsVideo || videoPlay != null
                // Uploaded URLs come before captured photos, and the video cover is added only for
                // video drafts. distinct keeps the first occurrence, so the first entry becomes
                // the cover.
                val rawUrls = buildList {
                    d.mediaUrls.filter { it.isNotBlank() }.forEach(::add)
                    d.capturedPhotoUris.filter { it.isNotBlank() }.forEach(::add)
                    if (isVideo) {
                        d.capturedVideoCoverUri?.takeIf { it.isNotBlank() }?.let(::add)
                    }
                }.distinct()
                val normalizedUrls = rawUrls.map { SignalPublishDraftMediaStorage.normalizeLocalDraftMediaUrl(it) }
                // The unnormalized video cover is used only when no media URLs exist, which
                // matters for non-video drafts.
                val cover = normalizedUrls.firstOrNull()
                    ?: d.capturedVideoCoverUri?.takeIf { it.isNotBlank() }
                // The title is capped at 80 characters. With no URLs, the media list holds just
                // the cover, or nothing.
                MyContentDraftRow(
                    d.draftId,
                    title.take(80),
                    cover,
                    d.updatedAt,
                    normalizedUrls.ifEmpty { listOfNotNull(cover) },
                    when {
                        isVideo -> "video"
                        // The type is "image" for any non-video draft with media or a cover, and
                        // null when there is neither.
                        rawUrls.isNotEmpty() || cover != null -> "image"
                        else -> null
                    },
                    videoPlay,
                    d.editedPoiName.trim().ifBlank { d.selectedPoi?.name?.trim().orEmpty() },
                    d.visibility,
                )
            }

    override suspend fun deleteDraft(draftId: String) {
        // Blank ids are ignored. The trimmed id keys both the store record and the media folder.
        val id = draftId.trim()
        if (id.isEmpty()) return
        signalPublishDraftLocalStore.delete(id)
        SignalPublishDraftMediaStorage.deleteDraftMediaFolder(appContext, id)
    }
}
