package com.belleria.app.ui.signalpublish

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.data.model.PublishRequest
import com.belleria.app.data.model.PublishResponse
import com.belleria.app.data.model.toPublishRegionInfo
import com.belleria.app.data.remote.PoiApi
import com.belleria.app.data.remote.SignalPublishApi
import com.belleria.app.util.FileLog
import com.belleria.core.common.integration.MapManager
import com.belleria.core.common.media.MediaUrlUtils
import com.belleria.feature.profile.ProfileRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class SignalPublishViewModel(
    private val signalPublishApi: SignalPublishApi,
    private val poiApi: PoiApi,
    private val profileRepository: ProfileRepository,
    /** 编辑已发布信号时非空。 */
    private val editSignalId: String? = null
) : ViewModel() {

    private val _uiState = MutableStateFlow(SignalPublishUiState())

    /**
     * 统一发布入口
     */
    fun publish() {
        // This flag is set as the first step of the launched block, so a second tap while a
        // publish is still running does nothing.
        if (_uiState.value.isPublishing) return

        val current = _uiState.value
        if (hasInFlightPreviewMediaUpload()) {
            _uiState.value = current.copy(
                errorMessage = "媒体上传中，请稍候",
            )
            return
        }
        if (current.previewMediaIsVideo) {
            val err = current.previewVideoUploadState
            if (err is PreviewVideoUploadState.Failed) {
                _uiState.value = current.copy(
                    errorMessage = err.message
                )
                return
            }
            if (current.uploadedVideoUrl.isNullOrBlank()) {
                _uiState.value = current.copy(
                    errorMessage = "视频上传中，请稍候"
                )
                return
            }
        } else if (!current.isEditMode) {
            // Cancelled items are ignored. Failed items are checked before unfinished ones, so the
            // failure message wins when both exist.
            val uploadable = current.mediaItems.filterNot { it.status == PublishMediaItem.Status.Cancelled }
            if (uploadable.any { it.status == PublishMediaItem.Status.Failed }) {
                _uiState.value = current.copy(
                    errorMessage = "有图片上传失败，请重试或删除"
                )
                return
            }
            if (uploadable.any { !it.isReady }) {
                _uiState.value = current.copy(
                    errorMessage = "图片上传中，请稍候"
                )
                return
            }
        }

        if (current.editedDescription.isBlank()) {
            _uiState.value = current.copy(
                errorMessage = "请输入动态描述"
            )
            return
        }

        if (current.mediaUrls.isEmpty()) {
            _uiState.value = current.copy(
                errorMessage = "请至少保留一张图片或一个视频"
            )
            return
        }
        // The limit of 18 covers every entry in mediaUrls, including a video URL.
        if (current.mediaUrls.size > 18) {
            _uiState.value = current.copy(
                errorMessage = "最多18张图片"
            )
            return
        }
        val vis = normalizeVisibilityForApi(current.visibility)
        // Circle-only visibility needs at least one circle whose managedGroupId is not blank after
        // trimming.
        if (vis == "circle_only") {
            val circleIds = current.selectedCircles.map { it.managedGroupId.trim() }.filter { it.isNotEmpty() }
            if (circleIds.isEmpty()) {
                _uiState.value = current.copy(
                    errorMessage = "圈内可见须至少选择一个同步圈子"
                )
                return
            }
        }

        viewModelScope.launch {
            _uiState.value = current.copy(
                isPublishing = true,
                errorMessage = null
            )
            val startState = _uiState.value

            val geo = resolvePublishGeo(startState)
            // A city-only selection cannot publish without coordinates, so a failed geo lookup
            // stops here instead of sending an unlocated signal.
            if (isCityOnlySelection(startState) && geo == null) {
                _uiState.value = startState.copy(
                    isPublishing = false,
                    errorMessage = "未能定位当前城市，请重试或选择具体地点"
                )
                return@launch
            }
            val wantsExplicitPoi =
                startState.editedPoiName.trim().isNotBlank() ||
                    startState.selectedPoiItem != null ||
                    startState.matchedPoiId.orEmpty().isNotBlank()
            val shouldAttachPoi = geo != null && wantsExplicitPoi
            val trimmedPoiName = startState.editedPoiName.trim()

            // A typed place name with no coordinates would create a POI without a position. The
            // message depends on whether locating is still running.
            if (trimmedPoiName.isNotBlank() && geo == null) {
                val loc = startState.isLocating
                _uiState.value = startState.copy(
                    isPublishing = false,
                    errorMessage = when {
                        loc -> "定位中，暂时无法创建点位"
                        else -> "定位失败，请稍后重试"
                    }
                )
                return@launch
            }

            // Name of the POI the signal is attached to; may be replaced by the selected or reverse-geocoded name
            var poiNameForCreate = trimmedPoiName
            // The POI id comes from the first available source: matchedPoiId, then the selected
            // item (an existing record looked up by its gaode id, otherwise a new one), then a new
            // POI named from reverse geocoding.
            val poiId: String? = if (!shouldAttachPoi || geo == null) {
                null
            } else {
                val poiResult = runCatching {
                    val matched = startState.matchedPoiId?.takeIf { it.isNotBlank() }
                    if (matched != null) {
                        matched
                    } else {
                        val selected = startState.selectedPoiItem
                        if (selected == null) {
                            // geo holds longitude at index 0 and latitude at index 1.
                            val anchor = MapManager.reverseGeocode(latitude = geo[1], longitude = geo[0])
                            val anchorName = trimmedPoiName.ifBlank { anchorNameFromReverse(anchor) }
                            poiNameForCreate = anchorName
                            val created = poiApi.createPoi(
                                createPoiRequestForPublish(
                                    name = anchorName,
                                    geo = geo,
                                    selectedPoi = null,
                                    gaodePoiId = null
                                )
                            )
                            created.poiId
                        } else {
                            val displayName = selected.name.trim().ifBlank { trimmedPoiName }
                            poiNameForCreate = displayName
                            val gd = selected.gaodePoiId?.trim().orEmpty()
                            // The selected item's own point is used only when it has at least two
                            // values and a non-blank gaode id. Otherwise the resolved publish geo
                            // is used.
                            val point = selected.geo.takeIf { it.size >= 2 && selected.gaodePoiId?.isNotBlank() == true }
                                ?: geo
                            val lookupId = gd.takeIf { it.isNotEmpty() }
                            val existing = lookupId?.let {
                                // A failed or blank lookup is not an error here; it falls through
                                // to creating the POI.
                                runCatching { poiApi.getPoiByGaode(it) }.getOrNull()?.poiId?.takeIf { id -> id.isNotBlank() }
                            }
                            existing ?: poiApi.createPoi(
                                createPoiRequestForPublish(
                                    name = displayName,
                                    geo = point,
                                    selectedPoi = selected,
                                    gaodePoiId = selected.gaodePoiId?.takeIf { gd.isNotEmpty() }
                                )
                            ).poiId
                        }
                    }
                }
                // A blank id counts as a failure, the same as an exception, and aborts the
                // publish.
                poiResult.getOrNull()?.takeIf { it.isNotBlank() } ?: run {
                    val failure = poiResult.exceptionOrNull()
                    failure?.let { FileLog.e("SignalPublishVM", "create poi failed", it) }
                    _uiState.value = current.copy(
                        isPublishing = false,
                        errorMessage = poiResult.exceptionOrNull()?.message ?: "创建点位失败"
                    )
                    return@launch
                }
            }
            // poiId is already null when shouldAttachPoi is false, so these three values always
            // match poiId.
            val poiIdForCreate = if (shouldAttachPoi) poiId else null
            val poiIdForPublishLog = if (shouldAttachPoi) poiId else null
            val poiIdForPatch = if (shouldAttachPoi) poiId else null
            Log.d("SignalPublishVM", "publish: poiName=$poiNameForCreate poiID=$poiIdForPublishLog")

            val mediaType = MediaUrlUtils.mediaTypeForSignalPublish(
                current.uploadedVideoUrl,
                current.mediaUrls
            )
            val videoUrl = MediaUrlUtils.videoUrlForSignalPublish(
                current.uploadedVideoUrl,
                current.mediaUrls
            )
            val signalIdTrimmed = editSignalId?.trim().orEmpty()
            // Region fields are optional. Any reverse-geocode failure leaves them all null and
            // does not block publishing.
            val regionInfo = runCatching {
                val c = geo
                if (c.isNullOrEmpty()) null else toPublishRegionInfo(
                    MapManager.reverseGeocode(latitude = c[1], longitude = c[0])
                )
            }.getOrNull()

            val deckTags = extractOrderedUniqueTagsFromDescription(current.editedDescription)
            // Empty lists are sent as null, not as [], here and for circles, refs and mentions
            // below.
            val postTags = sanitizeTagsForPublish(deckTags).ifEmpty { null }
            val selCircles = current.selectedCircles.map { it.managedGroupId.trim() }.filter { it.isNotEmpty() }
            // The first selected circle becomes the post's circleId, and the full list goes to
            // visibilityGroupIds.
            val postCircleId = selCircles.firstOrNull()
            val visibilityGroupIds = selCircles.ifEmpty { null }
            val refsPayload = current.linkedRefs.ifEmpty { null }
            val mentionsPayload = current.selectedMentions.ifEmpty { null }
            val signalGeo = geo

            val request = PublishRequest(
                mediaUrls = current.mediaUrls,
                mediaType = mediaType,
                videoUrl = videoUrl,
                rawText = current.editedDescription,
                geo = signalGeo,
                sceneName = poiNameForCreate,
                poiId = poiIdForCreate,
                timeSlot = null,
                tags = postTags,
                regionCityCode = regionInfo?.cityAdcode,
                regionCityName = regionInfo?.cityName,
                regionDistrictCode = regionInfo?.districtAdcode,
                regionDistrictName = regionInfo?.districtName,
                visibility = normalizeVisibilityForApi(current.visibility),
                circleId = postCircleId,
                visibilityGroupIds = visibilityGroupIds,
                refs = refsPayload,
                mentions = mentionsPayload
            )

            // A blank or missing editSignalId means a new signal. Any other value patches that
            // signal.
            if (signalIdTrimmed.isEmpty()) {
                val result = runCatching { signalPublishApi.publish(request) }
                val response = result.getOrNull()
                // A response without a signalId counts as a failed publish, even when the call did
                // not throw.
                if (response != null && response.signalId.isNotBlank()) {
                    // The draft is cleared only after the server confirms success.
                    onPublishSuccessClearDraft()
                    _uiState.value = _uiState.value.copy(
                        publishPhase = PublishPhase.Success,
                        isPublishing = false,
                        publishSuccessSignal = response
                    )
                } else {
                    val failure = result.exceptionOrNull()
                    failure?.let { FileLog.e("SignalPublishVM", "publish failed", it) }
                    _uiState.value = _uiState.value.copy(
                        isPublishing = false,
                        errorMessage = extractApiErrorMessage(result.exceptionOrNull(), "发布失败")
                    )
                }
            } else {
                val patchBody = buildSenseNetPatchBody(request, poiNameForCreate, poiIdForPatch)
                val patchResult = profileRepository.patchSenseNetSignal(signalIdTrimmed, patchBody)
                if (patchResult.isSuccess) {
                    onPublishSuccessClearDraft()
                    val latest = _uiState.value
                    _uiState.value = latest.copy(
                        publishPhase = PublishPhase.Success,
                        isPublishing = false,
                        publishSuccessSignal = PublishResponse(signalId = signalIdTrimmed)
                    )
                } else {
                    val failure = patchResult.exceptionOrNull()
                    failure?.let { FileLog.e("SignalPublishVM", "patch signal failed", it) }
                    _uiState.value = _uiState.value.copy(
                        isPublishing = false,
                        errorMessage = extractApiErrorMessage(patchResult.exceptionOrNull(), "保存失败")
                    )
                }
            }
        }
    }

}
