package com.belleria.app.ui.signalpublish

import android.content.Context
import android.location.Location
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.belleria.app.data.model.SignalPublishDraft
import com.belleria.app.data.model.stripForFingerprint
import com.belleria.app.data.model.toDraftSnapshot
import com.belleria.app.data.model.toPoiItem
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SignalPublishViewModel : ViewModel() {

    internal val _uiState = MutableStateFlow(SignalPublishUiState())
    private var activeDraftIdIfAny: String? = null
    private var draftCreatedAt: Long? = null
    private var lastPersistedNormalizedJson: String? = null

    @Volatile
    private var shouldAutoSelectNearestPoi: Boolean = false

    private lateinit var appContext: Context
    private lateinit var draftLocalStore: SignalPublishDraftLocalStore
    private lateinit var gson: Gson

    private fun buildDraftModel(s: SignalPublishUiState): SignalPublishDraft {
        val now = System.currentTimeMillis()
        val id = activeDraftIdIfAny ?: UUID.randomUUID().toString()
        val created = draftCreatedAt ?: now
        // A finished publish is stored as a preview so it can be reopened
        val phase = when (s.phase) {
            PublishPhase.Success -> PublishPhase.Preview
            else -> s.phase
        }
        return SignalPublishDraft(
            id = id,
            createdAt = created,
            updatedAt = now,
            phase = phase.name,
            speechText = s.speechText,
            partialText = s.partialText,
            capturedPhotoUris = s.capturedPhotoUris.map { it.toString() },
            capturedVideoUri = s.capturedVideoUri?.toString(),
            capturedVideoCoverUri = s.capturedVideoCoverUri?.toString(),
            mediaUrls = s.mediaUrls,
            mediaItemSnapshots = s.mediaItems.map { it.toSnapshot() },
            uploadedVideoUrl = s.uploadedVideoUrl,
            previewVideoPlayUrl = s.previewVideoPlayUrl,
            previewMediaIsVideo = s.previewMediaIsVideo,
            editedDescription = s.editedDescription,
            editedTitle = s.editedTitle,
            editedTags = s.editedTags,
            editedPoiName = s.editedPoiName,
            locationExplicitlyHidden = s.locationExplicitlyHidden,
            selectedPoi = s.selectedPoiItem?.toDraftSnapshot(),
            matchedPoiId = s.matchedPoiId,
            visibility = normalizeVisibilityForApi(s.visibility),
            signalCircles = s.selectedCircles,
            linkedRefs = s.linkedRefs,
            locationLatitude = s.location?.latitude,
            locationLongitude = s.location?.longitude
        )
    }

    /**
     * Reuses one id and creation time across saves, so each save overwrites the same stored draft
     * instead of adding a new one.
     */
    private suspend fun persistDraftInternal(s: SignalPublishUiState) {
        val t = System.currentTimeMillis()
        if (activeDraftIdIfAny == null) {
            activeDraftIdIfAny = UUID.randomUUID().toString()
        }
        val draftId = activeDraftIdIfAny!!
        if (draftCreatedAt == null) {
            draftCreatedAt = t
        }
        val original = s.capturedPhotoUris.map { it.toString() }
        val photos = if (s.capturedPhotoUris.isEmpty()) {
            original
        } else {
            // Copy captured photos into the draft's own storage; fall back to the original URIs if nothing was copied
            val copied = withContext(Dispatchers.IO) {
                SignalPublishDraftMediaStorage.copyPhotos(appContext, s.capturedPhotoUris, draftId)
            }
            if (copied.isNotEmpty()) {
                // Copied entries that don't parse as a Uri are dropped from the state, but the
                // draft still stores every copied string.
                val parsed = copied.mapNotNull { raw -> runCatching { Uri.parse(raw) }.getOrNull() }
                if (parsed.isNotEmpty()) {
                    // State switches to the copies only if at least one parsed, so it never ends
                    // up with an empty photo list.
                    _uiState.update { it.copy(capturedPhotoUris = parsed) }
                }
                copied
            } else {
                original
            }
        }
        // Reads the current state rather than s, so the copied photo URIs applied above are
        // included; id, times and photos are then pinned to this save.
        val d = buildDraftModel(_uiState.value).copy(
            id = draftId,
            createdAt = draftCreatedAt!!,
            updatedAt = t,
            capturedPhotoUris = photos
        )
        draftLocalStore.upsert(d)
        // Records a fingerprint of the stripped draft that was just written.
        lastPersistedNormalizedJson = gson.toJson(stripForFingerprint(d))
    }

    private fun applyDraft(d: SignalPublishDraft) {
        // Stops any running cover extraction before the whole state is replaced.
        cancelVideoCoverExtractJob()
        // An unknown or renamed phase name reopens the draft at the camera.
        val phase = runCatching { PublishPhase.valueOf(d.phase) }.getOrElse { PublishPhase.Camera }
        val photos = d.capturedPhotoUris.map { SignalPublishDraftMediaStorage.normalizeLocalDraftMediaUrl(it) }
            .mapNotNull { runCatching { Uri.parse(it) }.getOrNull() }
        val vid = d.capturedVideoUri?.let { runCatching { Uri.parse(it) }.getOrNull() }
        val cover = d.capturedVideoCoverUri?.let { runCatching { Uri.parse(it) }.getOrNull() }
        // Location is restored only when both coordinates were saved.
        val loc = if (d.locationLatitude != null && d.locationLongitude != null) {
            Location("draft").apply {
                latitude = d.locationLatitude
                longitude = d.locationLongitude
            }
        } else {
            null
        }
        // Nearest-POI auto-selection applies only when the draft has no POI name, selected POI or
        // matched id.
        shouldAutoSelectNearestPoi =
            d.editedPoiName.isBlank() && d.selectedPoi == null && d.matchedPoiId.isNullOrBlank()
        val desc = embedTagsIntoDescriptionIfMissing(d.editedDescription, d.editedTags)
        val restoredMedia = restoreMediaItemsFromSnapshots(d.mediaItemSnapshots)
        _uiState.value = SignalPublishUiState(
            phase = phase,
            speechText = d.speechText,
            partialText = "",
            capturedPhotoUris = photos,
            capturedVideoUri = vid,
            capturedVideoCoverUri = cover,
            mediaItems = restoredMedia.items,
            mediaUrls = run {
                val fromReady = restoredMedia.items.filter { it.isReady() }.mapNotNull { it.remoteUrl }
                // Remote URLs of ready restored items take precedence; otherwise at most 18 stored
                // URLs are kept.
                if (fromReady.isEmpty()) d.mediaUrls.take(18) else fromReady
            },
            uploadedVideoUrl = d.uploadedVideoUrl,
            previewVideoPlayUrl = d.previewVideoPlayUrl,
            previewMediaIsVideo = d.previewMediaIsVideo,
            editedDescription = desc,
            editedTitle = d.editedTitle,
            editedTags = sanitizeTagsForPublish(extractOrderedUniqueTagsFromDescription(desc)),
            editedPoiName = d.editedPoiName,
            locationExplicitlyHidden = d.locationExplicitlyHidden,
            selectedPoiItem = d.selectedPoi?.toPoiItem(),
            matchedPoiId = d.matchedPoiId,
            visibility = normalizeVisibilityForApi(
                d.visibility.ifBlank { "public" }
            ),
            location = loc,
            selectedCircles = d.signalCircles,
            linkedRefs = d.linkedRefs
        )
        recomputeOverallProgress()
        if (restoredMedia.toRetry.isNotEmpty()) {
            // Unavailable media is retried in the background without blocking the restore.
            viewModelScope.launch { retryUnavailableMedia(restoredMedia, this) }
        }
        // Reports how many image files were missing and skipped.
        if (restoredMedia.missingCount > 0) {
            _uiState.update {
                it.copy(error = "有 ${restoredMedia.missingCount} 张图片文件已失效，已自动跳过")
            }
        }
    }
}
