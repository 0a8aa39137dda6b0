package com.belleria.app.ui.signalpublish

import androidx.lifecycle.ViewModel
import com.belleria.app.data.model.SignalPolishRequest
import com.belleria.app.data.remote.SignalPublishApi
import com.belleria.app.repo.gateway.ApiGateway
import com.belleria.core.common.media.MediaUrlUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withTimeoutOrNull

class SignalPublishViewModel(
    private val signalPublishApi: SignalPublishApi,
    private val apiGateway: ApiGateway,
) : ViewModel() {

    private val _uiState = MutableStateFlow(SignalPublishUiState())

    private var entryTopicsForMerge: List<String> = emptyList()

    private suspend fun applyPolishAndEnterPreview(mediaUrls: List<String>) {
        val st = _uiState.value
        // Progress starts from the uploads already done, for example 2 of 5.
        _uiState.value = st.copy(
            polishProgressStage = PolishProgressStage.WaitingUploads,
            mediaHydrationIndex = st.mediaItems.count { it.isReady },
            mediaHydrationTotal = st.mediaItems.size
        )
        waitForAllUploads(maxWaitMs = 90000L)
        val failedItems = _uiState.value.mediaItems.filter { it.status == PublishMediaItem.Status.Failed }
        if (failedItems.isNotEmpty()) {
            var removed: Boolean
            do {
                val s0 = _uiState.value
                val cleaned = s0.mediaItems.filter { it.status != PublishMediaItem.Status.Failed }
                // Retries until the swap lands, so an upload callback that changed the list
                // meanwhile is not overwritten; the count in the message comes from the first
                // snapshot.
                removed = _uiState.compareAndSet(
                    s0,
                    s0.copy(
                        mediaItems = cleaned,
                        polishError = "有 ${failedItems.size} 张图片上传失败，已自动跳过"
                    )
                )
            } while (!removed)
            recomputeOverallProgress()
        }
        recomputeMediaUrlsDerivedField()

        _uiState.update {
            it.copy(
                isProcessingPhotoPick = false,
                polishProgressStage = PolishProgressStage.Polishing
            )
        }

        val speechSnap = _uiState.value
        val vt = speechSnap.speechText.trim()
        // The passed-in URLs, minus blanks, are used only when the derived list is empty.
        val urlsFinal = speechSnap.mediaUrls.ifEmpty { mediaUrls.filter { it.isNotBlank() } }
        if (urlsFinal != speechSnap.mediaUrls) {
            _uiState.update { it.copy(mediaUrls = urlsFinal) }
        }
        val mediaType =
            MediaUrlUtils.mediaTypeForSignalPublish(speechSnap.uploadedVideoUrl, urlsFinal)
        val vodRef = MediaUrlUtils.videoUrlForSignalPublish(speechSnap.uploadedVideoUrl, urlsFinal)
        // A VOD id reference is swapped for a playable URL: the preview URL if it is direct HTTP,
        // otherwise one resolved by the gateway (null if resolving fails).
        val hlsForBackend =
            if (!vodRef.isNullOrBlank() && MediaUrlUtils.isVodVideoIdReference(vodRef)) {
                speechSnap.previewVideoPlayUrl?.trim()
                    ?.takeIf { MediaUrlUtils.isDirectHttpVideoSource(it) }
                    ?: runCatching { apiGateway.resolveVideoPlayUrl(vodRef) }.getOrNull()
            } else {
                vodRef
            }
        val (effMediaType, effVideoUrl) = when {
            // A video whose URL is not direct HTTP, including a null from a failed resolve, is
            // sent as an image request with no video URL.
            mediaType == "video" && !MediaUrlUtils.isDirectHttpVideoSource(hlsForBackend) ->
                "image" to null
            else -> mediaType to hlsForBackend
        }
        val polishResult = runCatching {
            // A 60 s timeout yields null, and runCatching maps a thrown error to null too; both
            // count as a failed polish.
            withTimeoutOrNull(60_000L) {
                signalPublishApi.polishDescription(
                    SignalPolishRequest(
                        mediaUrls = urlsFinal,
                        mediaType = effMediaType,
                        videoUrl = effVideoUrl,
                        voiceTranscript = vt.ifBlank { null }
                    )
                )
            }
        }.getOrNull()
        val rawWhus = polishResult?.description?.trim()?.takeIf { it.isNotBlank() }
        val polishSuccess = rawWhus != null
        val titleOut = polishResult?.title?.trim().orEmpty()
        val polishTags: List<String> = polishResult?.tags.orEmpty()
        // On failure the description falls back to the latest speech text, not the trimmed
        // snapshot.
        val contentSource = rawWhus ?: run {
            _uiState.value.speechText
        }
        val normalizedBase = sanitizeSignalDescription(contentSource)
        val rawTagBucket = mergePolishWithEntryTopics(polishTags, entryTopicsForMerge)
        val normalizedTags = sanitizeTagsForPublish(rawTagBucket)
        // Polish tags are embedded only when polishing succeeded; otherwise only the entry topics
        // are.
        val finalContent =
            embedTagsIntoDescriptionIfMissing(normalizedBase, if (rawWhus != null) normalizedTags else sanitizeTagsForPublish(entryTopicsForMerge))
        // Tag ids are re-read from the final text, so they match the tags actually embedded in it.
        _uiState.value = _uiState.value.copy(
            polishProgressStage = if (polishSuccess) PolishProgressStage.Finished else PolishProgressStage.Failed,
            phase = PublishPhase.Preview,
            polishedContent = finalContent,
            polishedBoxTitle = titleOut,
            polishedTagIds = sanitizeTagsForPublish(extractOrderedUniqueTagsFromDescription(finalContent)),
            polishCompleted = polishSuccess,
            polishError =
                when {
                    polishSuccess -> null
                    rawWhus == null && vt.isNotBlank() -> "AI 识别失败，已保留语音原文"
                    else -> "AI 识别失败，请手动填写描述"
                }
        )
        applyDefaultCityLocationDisplay()
    }

}
