package com.belleria.app.ui.signalpublish

import android.location.Location
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.data.model.SignalCirclePick
import com.belleria.app.data.remote.SignalDetailApi
import com.belleria.app.repo.gateway.ApiGateway
import com.belleria.app.util.FileLog
import com.belleria.core.common.integration.MapManager
import com.belleria.core.common.media.MediaUrlUtils
import com.belleria.feature.lumi.data.senseNetSignalDeletedEditMessage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException

class SignalPublishViewModel(
    private val apiGateway: ApiGateway,
    private val signalDetailApi: SignalDetailApi,
    private val editSignalId: String?,
) : ViewModel() {

    @Volatile
    private var shouldAutoSelectNearestPoi = true

    private val _uiState = MutableStateFlow(SignalPublishUiState())

    /** Loads an existing signal into the preview so it can be edited. */
    private fun loadForEdit() {
        // A null or blank id loads nothing and leaves the state untouched.
        val sid = editSignalId?.trim().orEmpty()
        if (sid.isEmpty()) {
            return
        }
        viewModelScope.launch {
            try {
                val detail = signalDetailApi.getDetail(sid)
                // A deleted signal only ends loading and shows the error. No edit state is built.
                if (detail.status == "USER_DELETED") {
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        errorMessage = "该动态已删除",
                    )
                    return@launch
                }
                // A stored position of exactly (0, 0) is read as "no location", so no city lookup
                // and no POI coordinate follow from it.
                val location = if (detail.lat == 0.0 && detail.lng == 0.0) {
                    null
                } else {
                    Location("signal_detail").apply {
                        latitude = detail.lat
                        longitude = detail.lng
                    }
                }
                val videoUrl = detail.videoUrl?.trim().orEmpty()
                val treatAsVideo = MediaUrlUtils.shouldTreatSignalDetailVideoSource(detail.videoUrl, detail.mediaType)
                // Direct HTTP sources are playable as is; anything else is resolved through the gateway.
                val resolvedVideoUrl: String? = when {
                    treatAsVideo && videoUrl.isNotBlank() && MediaUrlUtils.isDirectHttpVideoSource(videoUrl) -> videoUrl
                    // If resolving fails, the play URL is null, but the raw URL is still kept as
                    // the preview video URL.
                    treatAsVideo && videoUrl.isNotBlank() ->
                        runCatching { apiGateway.resolveVideoPlayUrl(videoUrl) }.getOrNull()
                    else -> null
                }

                // At most 18 images are kept.
                val mediaUrls = detail.mediaUrls
                val previewUrls = mediaUrls.take(18)
                // For example, 20 URLs keep the first 18 and set the truncation message.
                val truncated = mediaUrls.size > 18
                // Cleared for edits so nearest-POI auto-selection no longer applies to this
                // signal. The field is volatile because it may be read from another thread.
                shouldAutoSelectNearestPoi = false

                // Circles come from the first non-empty source: the circle summaries, then the
                // managed group ids, then the single group id.
                val circlePicks = buildList {
                    val summaries = (detail.circleSummaries ?: emptyList())
                        .filter { it.managedGroupId.isNotBlank() }
                    if (summaries.isNotEmpty()) {
                        for (dto in summaries) {
                            add(
                                SignalCirclePick(
                                    dto.managedGroupId,
                                    dto.groupName.ifBlank { dto.managedGroupId },
                                    dto.faceUrl,
                                )
                            )
                        }
                    } else {
                        val ids = (detail.managedGroupIds ?: emptyList())
                            .mapNotNull { id -> id.trim().takeIf { it.isNotEmpty() } }
                        if (ids.isNotEmpty()) {
                            val name = detail.groupName?.trim()?.takeIf { it.isNotEmpty() }
                            val face = detail.groupFaceUrl?.trim()?.takeIf { it.isNotEmpty() }
                            // Group name and face only belong to the circle when there is exactly one.
                            for (id in ids) {
                                add(
                                    SignalCirclePick(
                                        id,
                                        if (ids.size == 1 && name != null) name else id,
                                        if (ids.size == 1) face else null,
                                    )
                                )
                            }
                        } else {
                            detail.groupId?.trim()?.takeIf { it.isNotEmpty() }?.let { groupId ->
                                val name = detail.groupName?.trim()?.takeIf { it.isNotEmpty() } ?: groupId
                                val face = detail.groupFaceUrl?.trim()?.takeIf { it.isNotEmpty() }
                                add(SignalCirclePick(groupId, name, face))
                            }
                        }
                    }
                }

                // These are captured before the state is replaced below. Otherwise the new state
                // would lose publisher info that was already loaded.
                val publisherDisplayName = _uiState.value.publisherDisplayName
                val publisherMemberId = _uiState.value.publisherMemberId
                val publisherAvatarHttpUrl = _uiState.value.publisherAvatarHttpUrl
                // Tags missing from the content are embedded into the description first. The tag
                // list is later rebuilt from that description, so both stay in step.
                val description = embedTagsIntoDescriptionIfMissing(
                    detail.content ?: "",
                    detail.tags ?: emptyList(),
                )

                val cityName = if (location == null) {
                    ""
                } else {
                    // A failed lookup yields null, and the load continues with whatever city name
                    // that formats to.
                    val reverse = runCatching {
                        MapManager.reverseGeocode(location.latitude, location.longitude)
                    }.getOrNull()
                    formatDisplayCityName(reverse)
                }

                // The POI is only resolved to a coordinate when it names the reverse-geocoded city.
                val trimmedPoiName = detail.poiName.trim()
                val poiCoordinate = if (location != null &&
                    trimmedPoiName.isNotEmpty() &&
                    cityName.isNotEmpty() &&
                    trimmedPoiName.equals(cityName, ignoreCase = true)
                ) {
                    // A failed resolve leaves the POI without a coordinate instead of failing the
                    // whole load.
                    runCatching {
                        MapManager.resolvePlaceToCoordinate(trimmedPoiName, trimmedPoiName)
                    }.getOrNull()
                } else {
                    null
                }

                // The whole state is replaced, not copied, so any field not listed here returns to
                // its default. That is why the publisher fields are read beforehand.
                _uiState.value = SignalPublishUiState(
                    phase = PublishPhase.Preview,
                    isEditMode = true,
                    isLoading = false,
                    mediaItems = buildMediaItemsFromRemoteUrls(sid, previewUrls),
                    editHttpPreviewUrls = previewUrls,
                    editHttpPreviewVideoUrl = if (treatAsVideo && videoUrl.isNotBlank()) videoUrl else null,
                    resolvedVideoPlayUrl = resolvedVideoUrl,
                    editTreatAsVideo = treatAsVideo,
                    description = description,
                    tagDraft = "",
                    tags = sanitizeTagsForPublish(extractOrderedUniqueTagsFromDescription(description)),
                    descriptionError = false,
                    editCreatedAt = detail.createdAt,
                    poiName = detail.poiName,
                    poiId = detail.poiId?.takeIf { it.isNotBlank() },
                    visibility = normalizeVisibilityForApi(detail.visibility.ifBlank { "public" }),
                    errorMessage = if (truncated) "图片超过18张，已保留前18张" else null,
                    location = location,
                    cityDisplayName = cityName,
                    poiCoordinate = poiCoordinate,
                    selectedCirclePicks = circlePicks,
                    linkedRefs = detail.linked ?: emptyList(),
                    mentionedUsers = detail.mentionAt ?: emptyList(),
                    publisherDisplayName = publisherDisplayName,
                    publisherMemberId = publisherMemberId,
                    publisherAvatarHttpUrl = publisherAvatarHttpUrl,
                )

                // A pick whose name is still its id needs the name from the IM groups.
                if (circlePicks.any { it.groupName == it.managedGroupId }) {
                    enrichSelectedCircleNamesFromImGroups()
                }
                // This runs after the preview state is set, so it refreshes the state that is
                // already in place.
                refreshPublisherProfileForPreview()
            } catch (e: Exception) {
                FileLog.e("SignalPublishVM", "loadForEdit failed", e)
                // HTTP errors get their message from the shared helper. Other errors fall back to
                // the default text when they carry no message.
                val message = if (e is HttpException) {
                    senseNetSignalDeletedEditMessage(e, "加载失败")
                } else {
                    e.message ?: "加载失败"
                }
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    errorMessage = message,
                )
            }
        }
    }
}
