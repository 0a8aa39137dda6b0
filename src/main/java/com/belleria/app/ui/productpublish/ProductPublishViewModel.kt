/*
 * Runs a multi-step product publishing flow on Android: capturing photos or a single video,
 * recording a voice note that is transcribed to text, sending media and text to AI parsing to
 * prefill a draft, editing fields and picking a sale point, then uploading and publishing. Every
 * screen reads one immutable ProductPublishUiState exposed as a StateFlow, and every action
 * replaces it with a modified copy. Longer work runs in viewModelScope jobs kept in fields, so a
 * later call or onCleared can cancel an earlier one. Creating the ViewModel loads the merchant
 * summary at once and then either starts a new draft or loads an existing commodity for editing.
 * Publishing checks the state again and uploads anything not yet uploaded before it builds the
 * payload.
 */
package com.belleria.app.ui.productpublish

import android.graphics.Bitmap
import android.location.Location
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaMetadataRetriever
import android.media.MediaRecorder
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.AppGraph
import com.belleria.app.analytics.SensorsAnalyticsManager
import com.belleria.app.data.model.PoiItem
import com.belleria.app.data.model.toPublishRegionInfo
import com.belleria.app.repo.ProductPublishAiParseResponse
import com.belleria.app.repo.ProductPublishAuthSummary
import com.belleria.app.repo.ProductPublishEditDraft
import com.belleria.app.repo.ProductPublishPayload
import com.belleria.app.repo.ProductPublishRepository
import com.belleria.core.common.integration.MapManager
import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile
import java.util.Calendar
import java.util.Date
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * An initialEditCommodityId above zero puts bootstrap into edit mode. initialLocalLifeType is sent
 * with the publish payload unless the loaded edit draft carries its own value.
 */
class ProductPublishViewModel(
    internal val repository: ProductPublishRepository,
    private val initialEditCommodityId: Long? = null,
    private val initialLocalLifeType: Int = 1
) : ViewModel() {

    /**
     * Most updates read _uiState.value, copy it and write it back, so they depend on running on
     * the main dispatcher that viewModelScope uses by default. The IO recording job switches back
     * to Main before it writes an error.
     */
    internal val _uiState = MutableStateFlow(ProductPublishUiState())
    val uiState: StateFlow<ProductPublishUiState> = _uiState.asStateFlow()
    /**
     * Each job field holds the latest launch of its kind so that a restart, a skip or onCleared
     * can cancel it. Only removeVideo and stopRecording reset their job fields to null afterwards.
     */
    private var recordingJob: Job? = null
    private var tickerJob: Job? = null
    private var videoTickerJob: Job? = null
    private var videoThumbnailJob: Job? = null
    private var locationPickerSearchJob: Job? = null
    private var analysisJob: Job? = null
    private var analysisSkipJob: Job? = null
    /**
     * audioRecord and recordingFile live from startRecording to stopRecording. stopRecording sets
     * audioRecord to null, which is one of the two conditions that end writeWavFile's read loop.
     */
    private var audioRecord: AudioRecord? = null
    private var recordingFile: File? = null
    /**
     * Kept after bootstrap so refreshLocationAndPoi can fall back to the summary's address when no
     * nearby POI is found.
     */
    internal var bootstrapSummary: ProductPublishAuthSummary? = null
    /**
     * Starts with the constructor value. bootstrap replaces it with the edit draft's localLifeType
     * when that is non-null, and publish sends it unchanged.
     */
    private var publishLocalLifeType: Int = initialLocalLifeType

    /**
     * Volatile because the flag is cleared on the main thread while writeWavFile polls it on an IO
     * thread. Clearing it is what ends the PCM read loop.
     */
    @Volatile
    private var recordingActive = false

    /**
     * Loading starts as soon as the ViewModel is constructed, before any UI call.
     */
    init {
        bootstrap()
    }

    private fun bootstrap() {
        viewModelScope.launch {
            val summary = repository.fetchAuthSummary()
            bootstrapSummary = summary
            // A null id or any id at or below zero means a new product. For example, 0 or -1 take
            // the first branch, and 42 loads commodity 42 for editing.
            when (val editId = initialEditCommodityId) {
                null, in Long.MIN_VALUE..0L -> {
                    // fetchAuthSummary may return null. Categories are then empty and no category
                    // is preselected, so publish later stops at its category check.
                    _uiState.value = _uiState.value.copy(
                        categories = summary?.categories ?: emptyList(),
                        selectedCategoryId = summary?.categories?.firstOrNull()?.id,
                        address = summary?.address ?: "",
                        isBootstrapping = false
                    )
                    // A new product resolves the device location and nearby POIs. Edit mode
                    // instead calls refreshLocationAndPoi from applyEditDraft, passing the draft's
                    // coordinates.
                    refreshLocationAndPoi()
                }

                else -> {
                    val draft = repository.fetchCommodityForEdit(editId)
                    // When the commodity cannot be loaded, only categories, the bootstrapping flag
                    // and an error are set, and no location refresh runs.
                    if (draft == null) {
                        _uiState.value = _uiState.value.copy(
                            categories = summary?.categories ?: emptyList(),
                            isBootstrapping = false,
                            errorMessage = ""
                        )
                        return@launch
                    }
                    applyEditDraft(draft, summary)
                    // Assigned after applyEditDraft. A null draft value falls back to the
                    // constructor value.
                    publishLocalLifeType = draft.localLifeType ?: initialLocalLifeType
                }
            }
        }
    }

    /**
     * Builds a brand-new ProductPublishUiState at the Confirm step rather than copying, so every
     * field the draft does not supply takes its default value.
     */
    private fun applyEditDraft(
        draft: ProductPublishEditDraft,
        summary: ProductPublishAuthSummary?
    ) {
        val categories = summary?.categories ?: emptyList()
        // The draft's category is kept if it is among the offered categories; otherwise the first
        // offered category is used; if none are offered, the draft's own id stays. For example,
        // draft 7 with offered [3, 5] gives 3, and draft 7 with nothing offered gives 7.
        val categoryId = draft.categoryId?.takeIf { id ->
            categories.any { it.id == id }
        } ?: categories.firstOrNull()?.id ?: draft.categoryId
        // A Location is built only when the draft has both latitude and longitude; otherwise it is
        // null.
        val location = draft.latitude?.let { lat ->
            draft.longitude?.let { lng ->
                Location("product-publish-edit").apply {
                    latitude = lat
                    longitude = lng
                }
            }
        }
        // These are the same numeric codes that publish encodes: 2 is AfterOrder, 3 is BeforeEnd,
        // and any other value, including null, is None.
        val autoCancelRule = when (draft.autoCancelRule) {
            2 -> ProductPublishAutoCancelRule.AfterOrder
            3 -> ProductPublishAutoCancelRule.BeforeEnd
            else -> ProductPublishAutoCancelRule.None
        }
        // A blank or whitespace-only video URL counts as no video.
        val mainVideoUrl = draft.mainVideoUrl?.trim()?.takeIf { it.isNotEmpty() }
        // The cover is the explicit main picture, else the first image URL. It is used only as the
        // video thumbnail, and only when a video exists.
        val mainPicUrl = draft.mainPicUrl?.trim()?.takeIf { it.isNotEmpty() } ?: draft.imageUrls.firstOrNull()
        _uiState.value = ProductPublishUiState(
            step = ProductPublishStep.Confirm,
            analysisTags = emptyList(),
            categories = categories,
            selectedCategoryId = categoryId,
            editingCommodityId = draft.commodityId,
            productName = draft.name,
            stockText = draft.stock.toString(),
            originalPriceText = sanitizeDecimal(draft.originalPriceText),
            unitPriceText = sanitizeDecimal(draft.unitPriceText),
            address = draft.address,
            selectedPoiId = draft.poiId,
            selectedPoiName = draft.poiDisplayName,
            location = location,
            isBootstrapping = false,
            saleTimeMode = if (draft.saleTimeModeIsUnlimited) {
                ProductPublishSaleTimeMode.Unlimited
            } else {
                ProductPublishSaleTimeMode.Today
            },
            saleStartTimeText = draft.saleStartTimeText,
            saleEndTimeText = draft.saleEndTimeText,
            cancelRule = if (draft.cancelRule == 2) {
                ProductPublishCancelRule.BeforeEnd
            } else {
                ProductPublishCancelRule.Anytime
            },
            autoCancelRule = autoCancelRule,
            autoCancelMinutesText = if (autoCancelRule != ProductPublishAutoCancelRule.None) {
                // Negative draft minutes are clamped to 0. The text stays empty when the rule is
                // None, which fits publish requiring minutes only for the other rules.
                draft.autoCancelTimeMinutes.coerceAtLeast(0).toString()
            } else {
                ""
            },
            transcript = draft.remark ?: "",
            mediaSource = if (mainVideoUrl == null) {
                // Without a video, the draft's images become album items whose uploadedUrl is
                // already set, so uploadMissingMedia skips them. With a video, the source is Empty
                // and no photo items are created.
                ProductPublishMediaSource.Album
            } else {
                ProductPublishMediaSource.Empty
            },
            mediaItems = if (mainVideoUrl == null) {
                draft.imageUrls.map { url ->
                    ProductPublishMediaItem(uri = Uri.parse(url), uploadedUrl = url)
                }
            } else {
                emptyList()
            },
            capturedVideoUri = mainVideoUrl?.let { Uri.parse(it) },
            capturedVideoUploadedUrl = mainVideoUrl,
            capturedVideoThumbnailUri = if (mainVideoUrl != null && mainPicUrl != null) Uri.parse(mainPicUrl) else null
        )
        // The draft coordinates are passed as the anchor; a null location makes
        // refreshLocationAndPoi look up the device location. Because selectedPoiName comes from
        // the draft, a non-blank name is kept rather than replaced by the nearest POI.
        refreshLocationAndPoi(location)
    }

    /**
     * The count reported to analytics is the number of photos plus one for a video. For example, 2
     * photos give 2, and a video alone gives 1.
     */
    private fun mediaCaptureCount(): Int =
        _uiState.value.mediaItems.size + if (_uiState.value.capturedVideoUri != null) 1 else 0

    fun addPhotoFromCamera(uri: Uri) {
        val current = _uiState.value.mediaItems
        // The checks run in this order: album conflict, existing video, then the four-photo cap.
        // The first one that fails sets its message and stops.
        if (_uiState.value.mediaSource == ProductPublishMediaSource.Album) {
            _uiState.value = _uiState.value.copy(errorMessage = "相机和相册不能混用，请先删除相册选取的图片")
            return
        }
        if (_uiState.value.capturedVideoUri != null) {
            _uiState.value = _uiState.value.copy(errorMessage = "已有视频，无法再拍照")
            return
        }
        if (current.size >= 4) {
            _uiState.value = _uiState.value.copy(errorMessage = "最多拍摄4张照片")
            return
        }
        _uiState.value = _uiState.value.copy(
            mediaItems = current + ProductPublishMediaItem(uri),
            mediaSource = ProductPublishMediaSource.Camera
        )
        // The count is taken after the new photo has been added.
        SensorsAnalyticsManager.trackMediaCaptureAction("camera_photo", "goods", mediaCaptureCount())
    }

    fun addPhotosFromAlbum(uris: List<Uri>) {
        if (uris.isEmpty()) return
        val current = _uiState.value
        if (current.mediaSource == ProductPublishMediaSource.Camera) {
            _uiState.value = current.copy(errorMessage = "相机和相册不能混用，请先删除已拍摄内容")
            return
        }
        if (current.capturedVideoUri != null) {
            _uiState.value = current.copy(errorMessage = "已有视频，无法再添加照片")
            return
        }
        // URIs already present are dropped, and the rest are cut to the free slots. For example, 3
        // existing photos and 2 new distinct URIs keep only the first new one, and 4 existing
        // photos give take(0). An empty result, whether from duplicates or from no free slots,
        // takes the same early return.
        val existing = current.mediaItems.map { it.uri }.toSet()
        val merged = uris
            .filter { it !in existing }
            .take((4 - current.mediaItems.size).coerceAtLeast(0))
        if (merged.isEmpty()) {
            _uiState.value = current.copy(errorMessage = "最多添加4张照片")
            return
        }
        _uiState.value = current.copy(
            mediaItems = current.mediaItems + merged.map { ProductPublishMediaItem(it) },
            mediaSource = ProductPublishMediaSource.Album
        )
        SensorsAnalyticsManager.trackMediaCaptureAction("album_photo", "goods", mediaCaptureCount())
    }

    fun removeMedia(uri: Uri) {
        // Removes every item with a matching URI. The source is reset to Empty only when no photos
        // and no video remain, which is what allows switching between camera and album again.
        val remains = _uiState.value.mediaItems.filterNot { it.uri == uri }
        _uiState.value = _uiState.value.copy(
            mediaItems = remains,
            mediaSource = if (remains.isEmpty() && _uiState.value.capturedVideoUri == null) {
                ProductPublishMediaSource.Empty
            } else {
                _uiState.value.mediaSource
            }
        )
    }

    /** 录像完成后落盘路径登记（至多 1 个，与照片多选互斥） */
    fun setCapturedVideo(uri: Uri) {
        if (_uiState.value.mediaSource == ProductPublishMediaSource.Album) {
            _uiState.value = _uiState.value.copy(errorMessage = "相机和相册不能混用，请先删除相册选取的图片")
            return
        }
        if (_uiState.value.mediaItems.isNotEmpty()) {
            _uiState.value = _uiState.value.copy(errorMessage = "已拍照片，无法再录制视频")
            return
        }
        // Cancels a thumbnail job from an earlier video so its result cannot overwrite this
        // video's cover. The uploaded URL is cleared so the new file gets uploaded.
        videoThumbnailJob?.cancel()
        _uiState.value = _uiState.value.copy(
            capturedVideoUri = uri,
            capturedVideoThumbnailUri = null,
            capturedVideoUploadedUrl = null,
            mediaSource = ProductPublishMediaSource.Camera
        )
        SensorsAnalyticsManager.trackMediaCaptureAction("camera_video", "goods", mediaCaptureCount())
        // The thumbnail is the first frame, decoded on IO and written as a JPEG at quality 85 to a
        // timestamped file in the cache directory. Any exception or a missing frame gives null.
        videoThumbnailJob = viewModelScope.launch {
            // 取视频首帧生成本地封面图
            val thumb = withContext(Dispatchers.IO) {
                runCatching {
                    val retriever = MediaMetadataRetriever()
                    try {
                        retriever.setDataSource(AppGraph.appContext, uri)
                        retriever.getFrameAtTime(0)?.let { frame ->
                            val file = File(
                                AppGraph.appContext.cacheDir,
                                "product_publish_thumb_${System.currentTimeMillis()}.jpg"
                            )
                            FileOutputStream(file).use { frame.compress(Bitmap.CompressFormat.JPEG, 85, it) }
                            Uri.fromFile(file)
                        }
                    } finally {
                        // release runs in finally, so the retriever is freed even when
                        // setDataSource or frame extraction throws.
                        retriever.release()
                    }
                }.getOrNull()
            }
            // A null result is also written. A video-only publish then stops with the
            // cover-not-ready message until a thumbnail exists.
            _uiState.value = _uiState.value.copy(capturedVideoThumbnailUri = thumb)
        }
    }

    fun removeVideo() {
        videoThumbnailJob?.cancel()
        videoThumbnailJob = null
        // Only a file-scheme thumbnail is deleted. A remote cover URL set in edit mode is left as
        // it is because deleteLocalCacheFileUri ignores non-file URIs.
        deleteLocalCacheFileUri(_uiState.value.capturedVideoThumbnailUri)
        _uiState.value = _uiState.value.copy(
            mediaSource = if (_uiState.value.mediaItems.isEmpty()) ProductPublishMediaSource.Empty else _uiState.value.mediaSource,
            capturedVideoUri = null,
            capturedVideoThumbnailUri = null,
            capturedVideoUploadedUrl = null
        )
    }

    internal fun deleteLocalCacheFileUri(uri: Uri?) {
        // content, http and null URIs return without any action. The Boolean result of delete is
        // ignored.
        val path = uri?.takeIf { it.scheme == "file" }?.path ?: return
        File(path).delete()
    }

    /** 开始计时；满 60s 由 [videoTickerJob] 结束录制 */
    fun startVideoRecording() {
        if (_uiState.value.mediaSource == ProductPublishMediaSource.Album) {
            _uiState.value = _uiState.value.copy(errorMessage = "相机和相册不能混用，请先删除相册选取的图片")
            return
        }
        if (_uiState.value.capturedVideoUri != null) {
            _uiState.value = _uiState.value.copy(errorMessage = "最多只能拍摄1个视频哦")
            return
        }
        if (_uiState.value.mediaItems.isNotEmpty()) {
            _uiState.value = _uiState.value.copy(errorMessage = "已拍照片，无法再录制视频")
            return
        }
        // The already-recording guard runs after the conflict checks, so a conflict message is
        // shown even while recording is in progress.
        if (_uiState.value.isVideoRecording) return
        _uiState.value = _uiState.value.copy(
            isVideoRecording = true,
            videoRecordingSeconds = 0,
            errorMessage = null
        )
        videoTickerJob?.cancel()
        // Ticks once per second. Reaching 60 clears isVideoRecording and exits the loop.
        // stopVideoRecording cancels it earlier, and the loop also ends if anything else clears
        // the flag between ticks.
        videoTickerJob = viewModelScope.launch {
            while (_uiState.value.isVideoRecording) {
                delay(1000)
                val next = _uiState.value.videoRecordingSeconds + 1
                _uiState.value = _uiState.value.copy(videoRecordingSeconds = next)
                if (next >= 60) {
                    _uiState.value = _uiState.value.copy(isVideoRecording = false)
                    break
                }
            }
        }
    }

    fun stopVideoRecording() {
        if (!_uiState.value.isVideoRecording) return
        videoTickerJob?.cancel()
        _uiState.value = _uiState.value.copy(isVideoRecording = false)
    }

    fun goNextFromCapture() {
        // Leaving capture needs at least one photo or a video.
        if (_uiState.value.mediaItems.isEmpty() && _uiState.value.capturedVideoUri == null) {
            _uiState.value = _uiState.value.copy(errorMessage = "")
            return
        }
        _uiState.value = _uiState.value.copy(
            step = ProductPublishStep.Voice,
            errorMessage = null
        )
    }

    fun goBack() {
        // Confirm steps back to Voice, skipping Analyze. Capture maps to itself, and Success
        // returns to Confirm.
        val prevStep = when (_uiState.value.step) {
            ProductPublishStep.Capture -> ProductPublishStep.Capture
            ProductPublishStep.Voice -> ProductPublishStep.Capture
            ProductPublishStep.Analyze -> ProductPublishStep.Voice
            ProductPublishStep.Confirm -> ProductPublishStep.Voice
            ProductPublishStep.Success -> ProductPublishStep.Confirm
        }
        _uiState.value = _uiState.value.copy(step = prevStep, errorMessage = null)
    }

    fun updateTranscript(value: String) {
        _uiState.value = _uiState.value.copy(transcript = value)
    }

    fun updateProductName(value: String) {
        _uiState.value = _uiState.value.copy(productName = value)
    }

    fun updateStockText(value: String) {
        // Keeps digits only; for example "12a0" becomes "120".
        _uiState.value = _uiState.value.copy(stockText = value.filter { it.isDigit() })
    }

    fun updateUnitPriceText(value: String) {
        // Prices are passed through sanitizeDecimal; see its example.
        _uiState.value = _uiState.value.copy(unitPriceText = sanitizeDecimal(value))
    }

    fun updateOriginalPriceText(value: String) {
        _uiState.value = _uiState.value.copy(originalPriceText = sanitizeDecimal(value))
    }

    fun updateAddress(value: String) {
        _uiState.value = _uiState.value.copy(address = value)
    }

    fun updateSaleStartTimeText(value: String) {
        // Times are passed through sanitizeTime, which only formats the digits; buildTodayDate
        // clamps the ranges later.
        _uiState.value = _uiState.value.copy(saleStartTimeText = sanitizeTime(value))
    }

    fun updateSaleEndTimeText(value: String) {
        _uiState.value = _uiState.value.copy(saleEndTimeText = sanitizeTime(value))
    }

    fun updateAutoCancelMinutesText(value: String) {
        _uiState.value = _uiState.value.copy(autoCancelMinutesText = value.filter { it.isDigit() })
    }

    fun selectCategory(id: Long) {
        _uiState.value = _uiState.value.copy(selectedCategoryId = id, )
    }

    fun selectCancelRule(value: ProductPublishCancelRule) {
        _uiState.value = _uiState.value.copy(cancelRule = value)
    }

    fun selectAutoCancelRule(value: ProductPublishAutoCancelRule) {
        _uiState.value = _uiState.value.copy(autoCancelRule = value)
    }

    fun selectSaleTimeMode(value: ProductPublishSaleTimeMode) {
        _uiState.value = _uiState.value.copy(saleTimeMode = value)
    }

    fun selectPoi(item: PoiItem) {
        val addr = poiDisplayAddress(item)
        // geo index 1 is read as latitude and index 0 as longitude. If either is missing, the
        // current location is kept.
        val lat = item.geo.getOrNull(1)
        val lng = item.geo.getOrNull(0)
        val location = if (lat != null && lng != null) {
            Location("product-publish-poi").apply {
                latitude = lat
                longitude = lng
            }
        } else {
            _uiState.value.location
        }
        // A blank POI address keeps the previous address. A blank poiId becomes null, so
        // resolvePoiIdForProductPublish will match the name or create a POI at publish time.
        _uiState.value = _uiState.value.copy(
            address = addr.ifBlank { _uiState.value.address },
            selectedPoiId = item.poiId.ifBlank { null },
            selectedPoiName = item.name,
            location = location
        )
    }

    internal fun poiDisplayAddress(item: PoiItem): String =
        item.description.trim().ifBlank { item.name }

    fun onLocationPickerSearchQueryChange(query: String) {
        // Debounce: each change cancels the previous job, and the search starts only after 280 ms
        // without another change. A blank query clears the results at once.
        locationPickerSearchJob?.cancel()
        val trimmed = query.trim()
        if (trimmed.isEmpty()) {
            _uiState.update {
                it.copy(
                    locationRemoteSearchResults = emptyList(),
                    isLocationRemoteSearching = false
                )
            }
            return
        }
        locationPickerSearchJob = viewModelScope.launch {
            delay(280)
            _uiState.update { it.copy(isLocationRemoteSearching = true) }
            val loc = _uiState.value.location
            // Without a known location, 0.0 and 0.0 are passed as coordinates.
            val lat = loc?.latitude ?: 0.0
            val lng = loc?.longitude ?: 0.0
            // Any search failure becomes an empty result list, and the searching flag is cleared
            // either way.
            val results = runCatching {
                repository.searchAmapPlacesInLocalCity(trimmed, lat, lng)
            }.getOrElse { emptyList() }
            _uiState.update {
                it.copy(
                    locationRemoteSearchResults = results,
                    isLocationRemoteSearching = false
                )
            }
        }
    }

    fun clearLocationPickerRemoteSearch() {
        // Cancels any pending search, including one still waiting in its delay, and empties the
        // results.
        locationPickerSearchJob?.cancel()
        locationPickerSearchJob = null
        _uiState.update { it.copy(locationRemoteSearchResults = emptyList(), isLocationRemoteSearching = false) }
    }

    fun clearError() {
        _uiState.value = _uiState.value.copy(errorMessage = null)
    }

    fun showMessage(message: String) {
        _uiState.value = _uiState.value.copy(errorMessage = message)
    }

    fun reRecordVoice() {
        // Only resets state fields. It does not touch audioRecord or the recording jobs.
        _uiState.value = _uiState.value.copy(
            transcript = "",
            isRecording = false,
            recordingSeconds = 0,
            isTranscribing = false,
            errorMessage = null
        )
    }

    fun skipVoice() {
        // Skipping voice goes straight to analysis with whatever transcript is already present.
        beginAnalyze()
    }

    fun skipAnalyze() {
        // Works only while analyzing. It cancels both jobs and moves to Confirm without applying
        // any AI draft, keeping whatever uploaded media the analysis job had already written.
        if (!_uiState.value.isAnalyzing) return
        analysisJob?.cancel()
        analysisSkipJob?.cancel()
        _uiState.value = _uiState.value.copy(
            step = ProductPublishStep.Confirm,
            isAnalyzing = false,
            analysisSkipEnabled = false
        )
    }

    fun beginAnalyze() {
        // isAnalyzing blocks re-entry, so the upload and parse sequence never runs twice at the
        // same time.
        if (_uiState.value.isAnalyzing) return
        if (_uiState.value.mediaItems.isEmpty() && _uiState.value.capturedVideoUri == null) {
            _uiState.value = _uiState.value.copy(errorMessage = "")
            return
        }
        val tags = buildAnalysisTags(_uiState.value.transcript)
        _uiState.value = _uiState.value.copy(
            step = ProductPublishStep.Analyze,
            isAnalyzing = true,
            analysisSkipEnabled = false,
            analysisTags = tags,
            errorMessage = null
        )
        analysisSkipJob?.cancel()
        // The skip option becomes available after 5 s, and only if analysis is still running then.
        analysisSkipJob = viewModelScope.launch {
            delay(5000)
            if (_uiState.value.isAnalyzing) {
                _uiState.value = _uiState.value.copy(analysisSkipEnabled = true)
            }
        }
        analysisJob?.cancel()
        analysisJob = viewModelScope.launch {
            // Photos upload first. A null result means at least one upload failed, and the flow
            // returns to Voice with an error.
            val uploadedMedia = uploadMissingMedia(_uiState.value.mediaItems)
            if (uploadedMedia == null) {
                _uiState.value = _uiState.value.copy(
                    isAnalyzing = false,
                    analysisSkipEnabled = false,
                    step = ProductPublishStep.Voice,
                    errorMessage = "图片上传失败，请稍后重试"
                )
                return@launch
            }
            // Reads the latest state; an already uploaded video URL is reused rather than uploaded
            // again.
            val uploadedVideoUrl = uploadMissingVideo(_uiState.value)
            val afterVideo = _uiState.value
            if (afterVideo.capturedVideoUri != null && uploadedVideoUrl.isNullOrBlank()) {
                _uiState.value = afterVideo.copy(
                    isAnalyzing = false,
                    analysisSkipEnabled = false,
                    step = ProductPublishStep.Voice,
                    errorMessage = "视频上传失败，请稍后重试"
                )
                return@launch
            }
            // Uploaded URLs are written back so a later publish or re-analysis does not upload
            // them again.
            val mediaState = afterVideo.copy(
                mediaItems = uploadedMedia,
                capturedVideoUploadedUrl = uploadedVideoUrl ?: afterVideo.capturedVideoUploadedUrl
            )
            _uiState.value = mediaState
            // At most the first 100 category names are sent, and null replaces an empty list.
            val categoryNames = mediaState.categories
                .take(100)
                .map { it.name }
                .ifEmpty { null }
            // With an uploaded video, the image list sent is empty and the video URL carries the
            // media. Otherwise the uploaded photo URLs are sent; for example, 2 uploaded photos
            // send both URLs and a null video URL.
            val mediaUrls = mediaState.capturedVideoUploadedUrl
                ?.takeIf { it.isNotBlank() }
                ?.let { emptyList<String>() }
                ?: uploadedMedia.mapNotNull { it.uploadedUrl }
            // Waits at most 25 s. A timeout or a failed result gives null, and applyDraftFromAi
            // then returns the state unchanged while still moving on to Confirm.
            val parsed = withTimeoutOrNull(25_000L) {
                repository.aiParse(
                    imageUrls = mediaUrls,
                    videoUrl = mediaState.capturedVideoUploadedUrl,
                    voiceText = mediaState.transcript,
                    allowedCategories = categoryNames
                )
            }?.getOrNull()
            _uiState.value = applyDraftFromAi(mediaState, parsed).copy(
                isAnalyzing = false,
                analysisSkipEnabled = false,
                step = ProductPublishStep.Confirm
            )
        }
    }

    fun startRecording() {
        if (_uiState.value.isRecording || _uiState.value.isTranscribing) return
        // getMinBufferSize returns a negative error code when the 16 kHz mono 16-bit configuration
        // is unsupported, so a value at or below zero ends here.
        val minSize = AudioRecord.getMinBufferSize(
            SAMPLE_RATE,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT
        )
        if (minSize <= 0) {
            _uiState.value = _uiState.value.copy(errorMessage = "当前设备不支持录音")
            return
        }
        val file = File(
            AppGraph.appContext.cacheDir,
            "product_publish_${System.currentTimeMillis()}.wav"
        )
        // The file is remembered so stopRecording can transcribe it. The flag is set before the IO
        // job starts so writeWavFile's loop runs.
        recordingFile = file
        recordingActive = true
        audioRecord = AudioRecord(
            MediaRecorder.AudioSource.MIC,
            SAMPLE_RATE,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
            minSize
        )
        _uiState.value = _uiState.value.copy(
            isRecording = true,
            recordingSeconds = 0,
            errorMessage = null
        )
        tickerJob?.cancel()
        // Counts seconds for as long as isRecording stays true; stopRecording also cancels it.
        tickerJob = viewModelScope.launch {
            while (_uiState.value.isRecording) {
                delay(1000)
                _uiState.value = _uiState.value.copy(
                    recordingSeconds = _uiState.value.recordingSeconds + 1
                )
            }
        }
        // On IO, starts capture and blocks in writeWavFile until recording stops. Any throwable
        // switches to Main and clears both flags, which also ends the ticker loop.
        recordingJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                audioRecord?.startRecording()
                writeWavFile(file, minSize)
            } catch (e: Throwable) {
                withContext(Dispatchers.Main) {
                    _uiState.value = _uiState.value.copy(
                        isRecording = false,
                        isTranscribing = false,
                        errorMessage = e.message ?: "录音失败，请稍后重试"
                    )
                }
            }
        }
    }

    fun stopRecording() {
        if (!_uiState.value.isRecording) return
        // The order matters: clearing the flag ends the read loop, then the recorder is stopped,
        // and it is released only after recordingJob completes, so writeWavFile is not reading
        // from a released recorder.
        recordingActive = false
        _uiState.value = _uiState.value.copy(isRecording = false)
        tickerJob?.cancel()
        viewModelScope.launch {
            val record = audioRecord
            runCatching { record?.stop() }
            // Release is registered to run when the job completes. When there is no job, it
            // releases right away.
            recordingJob?.invokeOnCompletion { record?.release() } ?: record?.release()
            audioRecord = null
            // Waiting for the job ensures the WAV header has been rewritten with the real length
            // before transcription reads the file.
            recordingJob?.join()
            recordingJob = null
            val file = recordingFile
            if (file != null && file.exists()) {
                transcribeRecording(file)
            }
        }
    }

    fun refreshLocationAndPoi(anchorLocation: Location? = null) {
        viewModelScope.launch {
            // An anchor location, such as the edit draft's coordinates, takes priority over
            // looking up the device location.
            val location = anchorLocation ?: resolveCurrentLocation()
            // When no location is found, nearby POIs are cleared and an error is shown.
            if (location == null) {
                _uiState.value = _uiState.value.copy(
                    isBootstrapping = false,
                    nearbyPois = emptyList(),
                    errorMessage = "定位失败，请开启定位权限后重试"
                )
                return@launch
            }
            _uiState.value = _uiState.value.copy(
                isBootstrapping = true,
                location = location,
                errorMessage = null
            )
            val pois = repository.getNearbyPoiForPublishMatch(location.latitude, location.longitude).orEmpty()
            // A non-blank POI name, chosen by the user or from the draft, is kept; only the nearby
            // list and location are refreshed.
            if (_uiState.value.selectedPoiName.isNotBlank()) {
                _uiState.value = _uiState.value.copy(isBootstrapping = false, nearbyPois = pois, location = location)
                return@launch
            }
            // Otherwise the first nearby POI is adopted. Without one, the address falls back to
            // the current address, then the summary address, then empty, and the name falls back
            // to that address, then to the previous name; the POI id becomes null.
            val resolvedPoi = pois.firstOrNull()
            val fallbackAddress = if (resolvedPoi != null) {
                poiDisplayAddress(resolvedPoi)
            } else {
                _uiState.value.address.takeIf { it.isNotBlank() }
                    ?: bootstrapSummary?.address
                    ?: ""
            }
            val fallbackPoiName = if (resolvedPoi != null) {
                resolvedPoi.name
            } else {
                fallbackAddress.ifBlank { _uiState.value.selectedPoiName }
            }
            _uiState.value = _uiState.value.copy(
                isBootstrapping = false,
                nearbyPois = pois,
                address = fallbackAddress,
                selectedPoiId = resolvedPoi?.poiId?.ifBlank { null },
                selectedPoiName = fallbackPoiName,
                location = location
            )
        }
    }

    fun publish() {
        val state = _uiState.value
        val categoryId = state.selectedCategoryId
        // Checks run in order, and the first failure sets its message and returns without
        // launching anything. The media check passes with photos, a local video, or an uploaded
        // video URL.
        if (state.mediaItems.isEmpty() && state.capturedVideoUri == null) {
            if (state.capturedVideoUploadedUrl.isNullOrBlank()) {
                _uiState.value = state.copy(errorMessage = "")
                return
            }
        }
        // A category id that is null or 0, or an empty category list, blocks publishing.
        if (categoryId == null || categoryId == 0L || state.categories.isEmpty()) {
            _uiState.value = state.copy(errorMessage = "暂无可用品类，请先完成商家入驻认证")
            return
        }
        if (state.productName.isBlank()) {
            _uiState.value = state.copy(errorMessage = "")
            return
        }
        if (state.stockText.isBlank()) {
            _uiState.value = state.copy(errorMessage = "")
            return
        }
        if (state.originalPriceText.isBlank()) {
            _uiState.value = state.copy(errorMessage = "")
            return
        }
        if (state.unitPriceText.isBlank()) {
            _uiState.value = state.copy(errorMessage = "")
            return
        }
        val originalD = state.originalPriceText.toDoubleOrNull()
        val unitD = state.unitPriceText.toDoubleOrNull()
        // Prices are compared only when both parse. For example, unit 12.5 against original 10 is
        // rejected, while an unparseable value skips the comparison.
        if (originalD != null && unitD != null && unitD > originalD) {
            _uiState.value = state.copy(errorMessage = "单价不能高于划线价")
            return
        }
        // Minutes are required only for the AfterOrder and BeforeEnd rules.
        if (state.autoCancelRule != ProductPublishAutoCancelRule.None && state.autoCancelMinutesText.isBlank()) {
            _uiState.value = state.copy(errorMessage = "请填写自动取消的分钟数")
            return
        }
        if (state.location == null) {
            _uiState.value = state.copy(errorMessage = "定位失败，请开启定位权限后重试")
            return
        }
        if (state.selectedPoiName.isBlank()) {
            _uiState.value = state.copy(errorMessage = "请选择在售点位")
            return
        }
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isPublishing = true, errorMessage = null)
            // Only items without an uploadedUrl are uploaded; see uploadMissingMedia.
            val uploadedMedia = uploadMissingMedia(_uiState.value.mediaItems)
            if (uploadedMedia == null) {
                _uiState.value = _uiState.value.copy(isPublishing = false, errorMessage = "图片上传失败，请稍后重试")
                return@launch
            }
            val withMedia = _uiState.value.copy(mediaItems = uploadedMedia)
            val uploadedVideoUrl = uploadMissingVideo(withMedia)
            val afterVideo = withMedia.copy(
                capturedVideoUploadedUrl = uploadedVideoUrl ?: withMedia.capturedVideoUploadedUrl
            )
            // Video-only means no photos and a local video URI. A missing video URL in that case
            // stops the publish.
            val videoOnly = afterVideo.mediaItems.isEmpty() && afterVideo.capturedVideoUri != null
            if (videoOnly && uploadedVideoUrl.isNullOrBlank()) {
                _uiState.value = withMedia.copy(isPublishing = false, errorMessage = "视频上传失败，请稍后重试")
                return@launch
            }
            var mainVideoUrlForPublish =
                (uploadedVideoUrl ?: afterVideo.capturedVideoUploadedUrl)?.takeIf { it.isNotBlank() }
            val mainPicUrlForPublish: String?
            val mediaUrlsForPayload: List<String>
            // Video branch: picList holds only the cover URL, and that same URL is sent as the
            // main picture. The cover must exist and is either uploaded from a local file or used
            // directly when it is already an http(s) URL from edit mode.
            if (uploadedMedia.isEmpty() && mainVideoUrlForPublish != null) {
                val thumb = afterVideo.capturedVideoThumbnailUri
                if (thumb == null) {
                    _uiState.value = afterVideo.copy(
                        isPublishing = false,
                        errorMessage = "视频封面生成中，请稍候再试；若长时间未完成请重新录制"
                    )
                    return@launch
                }
                val thumbUrl = ensurePublicImageUrlOrUpload(thumb)
                if (thumbUrl == null) {
                    _uiState.value = afterVideo.copy(isPublishing = false, errorMessage = "视频封面图上传失败，请稍后重试")
                    return@launch
                }
                mainPicUrlForPublish = thumbUrl
                mediaUrlsForPayload = listOf(thumbUrl)
            } else {
                // Photo branch: picList is the uploaded photo URLs in their original order, and
                // main picture and main video are both sent as null.
                mediaUrlsForPayload = uploadedMedia.mapNotNull { it.uploadedUrl }
                if (mediaUrlsForPayload.isEmpty()) {
                    _uiState.value = afterVideo.copy(isPublishing = false, errorMessage = "")
                    return@launch
                }
                mainPicUrlForPublish = null
                mainVideoUrlForPublish = null
            }
            // May call the network to match a nearby POI by name or to create one.
            val poiId = resolvePoiIdForProductPublish(afterVideo)
            if (poiId.isNullOrBlank()) {
                _uiState.value = afterVideo.copy(isPublishing = false, errorMessage = "")
                return@launch
            }
            val location = afterVideo.location
            // A failed reverse geocode leaves the region fields null, and publishing continues.
            val regionInfo = location?.let {
                runCatching {
                    MapManager.reverseGeocode(it.latitude, it.longitude).toPublishRegionInfo()
                }.getOrNull()
            }
            // Today mode builds dates on the current day, defaulting to 9:00 for the start and
            // 22:00 for the end when the text does not parse. Unlimited mode sends null for both.
            val saleStart = if (afterVideo.saleTimeMode == ProductPublishSaleTimeMode.Today) {
                buildTodayDate(afterVideo.saleStartTimeText, 9, 0)
            } else {
                null
            }
            val saleEnd = if (afterVideo.saleTimeMode == ProductPublishSaleTimeMode.Today) {
                buildTodayDate(afterVideo.saleEndTimeText, 22, 0)
            } else {
                null
            }
            // The codes mirror the ones applyEditDraft decodes. Stock falls back to 20 when the
            // digits overflow a Long; for example "99999999999999999999" gives 20.
            val payload = ProductPublishPayload(
                commodityId = afterVideo.editingCommodityId,
                categoryId = categoryId,
                name = afterVideo.productName.trim(),
                picList = mediaUrlsForPayload,
                stock = afterVideo.stockText.toLongOrNull() ?: 20L,
                unitPrice = afterVideo.unitPriceText,
                originalPrice = afterVideo.originalPriceText,
                salesPeriod = if (afterVideo.saleTimeMode == ProductPublishSaleTimeMode.Unlimited) 1 else 2,
                limitTimeStart = saleStart,
                limitTimeEnd = saleEnd,
                cancelRule = when (afterVideo.cancelRule) {
                    ProductPublishCancelRule.Anytime -> 1
                    ProductPublishCancelRule.BeforeEnd -> 2
                },
                autoCancelRule = when (afterVideo.autoCancelRule) {
                    ProductPublishAutoCancelRule.None -> 1
                    ProductPublishAutoCancelRule.AfterOrder -> 2
                    ProductPublishAutoCancelRule.BeforeEnd -> 3
                },
                autoCancelTime = afterVideo.autoCancelMinutesText.toIntOrNull(),
                address = afterVideo.address.trim(),
                latitude = location?.latitude,
                longitude = location?.longitude,
                cityAdcode = regionInfo?.cityAdcode,
                cityName = regionInfo?.cityName,
                districtAdcode = regionInfo?.districtAdcode,
                districtName = regionInfo?.districtName,
                remark = afterVideo.transcript.trim().ifBlank { null },
                poiId = poiId,
                mainPic = mainPicUrlForPublish,
                mainVideo = mainVideoUrlForPublish,
                localLifeType = publishLocalLifeType
            )
            // Both outcomes write back a copy of the afterVideo snapshot, which keeps the uploaded
            // URLs. Success moves to the Success step with the returned id.
            val result = repository.publishCommodity(payload)
            result.onSuccess { id ->
                _uiState.value = afterVideo.copy(
                    step = ProductPublishStep.Success,
                    isPublishing = false,
                    successCommodityId = id
                )
            }.onFailure { throwable ->
                _uiState.value = afterVideo.copy(
                    isPublishing = false,
                    errorMessage = throwable.message ?: "发布失败，请稍后重试"
                )
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Clears the loop flag, stops the recorder, defers release until recordingJob completes,
        // then cancels every running job.
        recordingActive = false
        runCatching { audioRecord?.stop() }
        recordingJob?.invokeOnCompletion { audioRecord?.release() } ?: audioRecord?.release()
        recordingJob?.cancel()
        tickerJob?.cancel()
        videoTickerJob?.cancel()
        videoThumbnailJob?.cancel()
        analysisJob?.cancel()
        analysisSkipJob?.cancel()
    }

    /**
     * The new text is appended to any existing transcript on a new line, and blank parts are
     * skipped. For example, "red cup" plus "twenty" gives "red cup\ntwenty", and an empty old
     * transcript gives just "twenty".
     */
    private suspend fun transcribeRecording(file: File) {
        _uiState.value = _uiState.value.copy(isTranscribing = true, errorMessage = null)
        repository.transcribeAudio(file)
            .onSuccess { transcribedText ->
                val merged = listOf(_uiState.value.transcript.trim(), transcribedText.trim())
                    .filter { it.isNotBlank() }
                    .joinToString("\n")
                _uiState.value = _uiState.value.copy(
                    isTranscribing = false,
                    transcript = merged
                )
                // A successful transcription starts analysis automatically. A failure leaves the
                // user on the voice step with an error.
                beginAnalyze()
            }
            .onFailure { throwable ->
                _uiState.value = _uiState.value.copy(
                    isTranscribing = false,
                    errorMessage = throwable.message ?: ""
                )
            }
    }

    /**
     * All or nothing: null is returned as soon as one upload fails, so callers never get a partial
     * list. Order is preserved. Items with an uploadedUrl are kept as they are, and http(s) URIs
     * are treated as already public.
     */
    private suspend fun uploadMissingMedia(items: List<ProductPublishMediaItem>): List<ProductPublishMediaItem>? {
        val out = mutableListOf<ProductPublishMediaItem>()
        items.forEach { item ->
            val uploaded = item.uploadedUrl
            if (!uploaded.isNullOrBlank()) {
                out += item
                return@forEach
            }
            val scheme = item.uri.scheme?.lowercase()
            if (scheme == "http" || scheme == "https") {
                val url = item.uri.toString()
                if (url.isBlank()) return null
                out += ProductPublishMediaItem(uri = item.uri, uploadedUrl = url)
                return@forEach
            }
            val url = repository.uploadImage(AppGraph.appContext, item.uri) ?: return null
            out += ProductPublishMediaItem(uri = item.uri, uploadedUrl = url)
        }
        return out
    }

    /** 已是 http(s) 的 uri 直接作为图片地址，否则上传 */
    private suspend fun ensurePublicImageUrlOrUpload(uri: Uri): String? {
        val scheme = uri.scheme?.lowercase()
        return if (scheme == "http" || scheme == "https") {
            val url = uri.toString()
            // A blank URL string becomes null, which publish treats as a failed cover upload.
            url.ifBlank { null }
        } else {
            repository.uploadImage(AppGraph.appContext, uri)
        }
    }

    /**
     * Returns an existing uploaded URL first, null when there is no video, and otherwise the
     * result of uploadVideo, which the caller checks.
     */
    private suspend fun uploadMissingVideo(state: ProductPublishUiState): String? {
        val existing = state.capturedVideoUploadedUrl?.takeIf { it.isNotBlank() }
        if (existing != null) return existing
        val uri = state.capturedVideoUri ?: return null
        return repository.uploadVideo(uri)
    }

    /**
     * Returns null without a location or a POI name. A selected id wins next, then a nearby POI
     * whose name matches exactly, and finally a POI newly created at that location.
     */
    private suspend fun resolvePoiIdForProductPublish(state: ProductPublishUiState): String? {
        val location = state.location ?: return null
        val name = state.selectedPoiName.trim()
        if (name.isBlank()) return null
        state.selectedPoiId?.takeIf { it.isNotBlank() }?.let { return it }
        val poiOptions = repository.getNearbyPoiForPublishMatch(location.latitude, location.longitude).orEmpty()
        val exactMatch = poiOptions.firstOrNull { poi ->
            poi.poiId.isNotBlank() && poi.name == name
        }?.poiId
        exactMatch?.let { return it }
        return repository.createPoi(name, location.latitude, location.longitude)
    }

    private fun applyDraftFromAi(
        state: ProductPublishUiState,
        parsed: ProductPublishAiParseResponse?
    ): ProductPublishUiState {
        // No parse result means the state is returned unchanged.
        parsed ?: return state
        // The AI category counts only when it matches an offered category name exactly; otherwise
        // the current id stays.
        val parsedCategoryName = parsed.category?.trim()?.takeIf { it.isNotEmpty() }
        val parsedCategoryId = parsedCategoryName?.let { name ->
            state.categories.firstOrNull { it.name == name }?.id
        }
        // Today mode is chosen only when both times are present. A lone start time still replaces
        // the start text but leaves the mode as it was.
        val hasParsedTime = !parsed.saleStartTime.isNullOrBlank() && !parsed.saleEndTime.isNullOrBlank()
        // Each field is replaced only when the parsed value is still non-blank after the same
        // sanitizing that user input gets.
        return state.copy(
            selectedCategoryId = parsedCategoryId ?: state.selectedCategoryId,
            productName = parsed.productName?.trim()?.takeIf { it.isNotEmpty() } ?: state.productName,
            stockText = parsed.inventory?.filter { it.isDigit() }?.takeIf { it.isNotBlank() } ?: state.stockText,
            originalPriceText = parsed.originalPrice?.let(::sanitizeDecimal)?.takeIf { it.isNotBlank() } ?: state.originalPriceText,
            unitPriceText = parsed.salePrice?.let(::sanitizeDecimal)?.takeIf { it.isNotBlank() } ?: state.unitPriceText,
            saleTimeMode = if (hasParsedTime) {
                ProductPublishSaleTimeMode.Today
            } else {
                state.saleTimeMode
            },
            saleStartTimeText = parsed.saleStartTime?.let(::sanitizeTime)?.takeIf { it.isNotBlank() } ?: state.saleStartTimeText,
            saleEndTimeText = parsed.saleEndTime?.let(::sanitizeTime)?.takeIf { it.isNotBlank() } ?: state.saleEndTimeText
        )
    }

    /**
     * Builds display tags from the current photo count and the transcript. linkedSetOf keeps
     * first-insertion order and drops duplicates.
     */
    private fun buildAnalysisTags(transcript: String): List<String> {
        val tags = linkedSetOf<String>()
        if (_uiState.value.mediaItems.size >= 3) {
            tags.add("多图信息完整")
        }
        if (transcript.isNotBlank()) {
            tags.add("语音描述已补充")
        }
        if (transcript.contains("") || transcript.contains("")) {
            tags.add("")
        }
        if (transcript.contains("") || transcript.contains("")) {
            tags.add("")
        }
        if (tags.isEmpty()) {
            tags.add("正在提取商品信息")
        }
        return tags.toList()
    }

    private fun sanitizeDecimal(value: String): String {
        // Keeps digits and dots, keeps only the first dot, and allows at most two decimals. For
        // example, "12.3.45a" gives raw "12.3.45", left "12." and right "345" cut to "34", so the
        // result is "12.34".
        val raw = value.filter { it.isDigit() || it == '.' }
        val dot = raw.indexOf('.')
        if (dot < 0) return raw
        val left = raw.substring(0, dot + 1)
        val right = raw.substring(dot + 1).replace(".", "").take(2)
        return left + right
    }

    private fun sanitizeTime(value: String): String {
        // Keeps at most four digits and puts a colon after the first two. For example, "0930"
        // gives "09:30", "9" stays "9", and "93051" gives "93:05".
        val digits = value.filter { it.isDigit() }.take(4)
        if (digits.length <= 2) return digits
        return digits.substring(0, 2) + ":" + digits.substring(2)
    }

    private fun buildTodayDate(timeText: String, fallbackHour: Int, fallbackMinute: Int): Date {
        // A missing or unparseable part falls back to the given default, and values are clamped
        // rather than rejected. For example, "" gives the fallback hour and minute, "8:" gives 8
        // with the fallback minute, and "93:05" becomes 23:05.
        val safeText = timeText.split(":")
        val hour = safeText.getOrNull(0)?.toIntOrNull() ?: fallbackHour
        val minute = safeText.getOrNull(1)?.toIntOrNull() ?: fallbackMinute
        return Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, hour.coerceIn(0, 23))
            set(Calendar.MINUTE, minute.coerceIn(0, 59))
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.time
    }

    private suspend fun writeWavFile(output: File, bufferSize: Int) {
        // Writes 44 zero bytes as header space, then raw PCM until the flag is cleared or
        // audioRecord becomes null. Reads that return zero or a negative code are skipped. The
        // header is then rewritten with the real length.
        FileOutputStream(output).use { out ->
            out.write(ByteArray(44))
            var totalAudioLen = 0L
            val pcmBuffer = ByteArray(bufferSize)
            while (recordingActive && audioRecord != null) {
                val read = audioRecord?.read(pcmBuffer, 0, pcmBuffer.size) ?: 0
                if (read > 0) {
                    out.write(pcmBuffer, 0, read)
                    totalAudioLen += read
                }
            }
            out.flush()
            updateWavHeader(output, totalAudioLen)
        }
    }

    private fun updateWavHeader(file: File, totalAudioLen: Long) {
        // For 16 kHz mono 16-bit audio, the byte rate is 32000 and the block align is 2. Three
        // seconds give 96000 data bytes and a RIFF size of 96036. Both lengths are cut to Int.
        val totalDataLen = totalAudioLen + 36
        val byteRate = SAMPLE_RATE * CHANNEL_COUNT * BITS_PER_SAMPLE / 8
        RandomAccessFile(file, "rw").use { raf ->
            raf.seek(0)
            raf.writeBytes("RIFF")
            raf.writeIntLE(totalDataLen.toInt())
            raf.writeBytes("WAVE")
            raf.writeBytes("fmt ")
            raf.writeIntLE(16)
            raf.writeShortLE(1)
            raf.writeShortLE(CHANNEL_COUNT)
            raf.writeIntLE(SAMPLE_RATE)
            raf.writeIntLE(byteRate)
            raf.writeShortLE(CHANNEL_COUNT * BITS_PER_SAMPLE / 8)
            raf.writeShortLE(BITS_PER_SAMPLE)
            raf.writeBytes("data")
            raf.writeIntLE(totalAudioLen.toInt())
        }
    }

    private fun RandomAccessFile.writeIntLE(value: Int) {
        // Writes little-endian bytes; for example 16000 (0x3E80) becomes 0x80, 0x3E, 0x00, 0x00.
        write(byteArrayOf(value.toByte(), (value shr 8).toByte(), (value shr 16).toByte(), (value shr 24).toByte()))
    }

    private fun RandomAccessFile.writeShortLE(value: Int) {
        // Writes the low two bytes of the value, low byte first.
        write(byteArrayOf(value.toByte(), (value shr 8).toByte()))
    }

    internal suspend fun resolveCurrentLocation(): Location? {
        // The cached point is used unless it matches the fixed pair that isFallbackLocation
        // checks. Otherwise a second call waits up to 10 s and returns null on timeout, and that
        // second result is not compared with the pair.
        val cachedPoint = MapManager.getCurrentLocation()
        if (!isFallbackLocation(cachedPoint.latitude, cachedPoint.longitude)) {
            return Location("ProductPublishCached").apply {
                latitude = cachedPoint.latitude
                longitude = cachedPoint.longitude
            }
        }
        val freshPoint = withTimeoutOrNull(10_000L) { MapManager.getCurrentLocation() } ?: return null
        return Location("ProductPublishFresh").apply {
            latitude = freshPoint.latitude
            longitude = freshPoint.longitude
        }
    }

    private fun isFallbackLocation(latitude: Double, longitude: Double): Boolean {
        // Both coordinates must lie within 1e-6 degrees of the fixed pair.
        return abs(latitude - 30.6595) < 1e-6 && abs(longitude - 104.0657) < 1e-6
    }

    companion object {
        /**
         * Shared by the AudioRecord setup and the WAV header, so the two always describe the same
         * format.
         */
        private const val SAMPLE_RATE = 16000
        private const val CHANNEL_COUNT = 1
        private const val BITS_PER_SAMPLE = 16
    }
}
