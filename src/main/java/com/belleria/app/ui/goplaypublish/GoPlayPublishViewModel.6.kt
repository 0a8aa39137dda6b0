package com.belleria.app.ui.goplaypublish

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class GoPlayPublishViewModel(
    private val repository: GoPlayPublishRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(GoPlayPublishUiState())
    private val _events = MutableSharedFlow<GoPlayPublishEvent>()
    fun selectCurrentCityAsDefault() {
        val cityName = _uiState.value.currentCityName.trim().ifBlank { GoPlayPublishPoiPickerSupport.formatDisplayCityNameFromRaw("成都") }
        _uiState.update { state ->
            state.copy(currentCityName = cityName)
        }
        viewModelScope.launch {
            // The name is stored at once; the coordinate changes only if resolution returns
            // non-null.
            repository.resolveCoordinate(cityName, cityName)?.let { coordinate ->
                _uiState.update { state ->
                    state.copy(coordinate = coordinate)
                }
            }
        }
    }

    fun moveToPreviousStep() {
        val previousStep = when (_uiState.value.step) {
            GoPlayPublishStep.Preview -> GoPlayPublishStep.Voice
            GoPlayPublishStep.Voice -> GoPlayPublishStep.Capture
            // Capture is the first step, so going back from it stays put.
            GoPlayPublishStep.Capture -> GoPlayPublishStep.Capture
        }
        _uiState.update { state ->
            state.copy(step = previousStep)
        }
    }

    fun moveToVoiceStep(context: Context) {
        viewModelScope.launch {
            if (_uiState.value.coverMediaItems.isEmpty()) {
                _events.emit(GoPlayPublishEvent.Toast("请先设置活动封面图"))
                return@launch
            }
            // The step advances only after pending uploads report success; on failure the user
            // stays on Capture.
            if (!uploadPendingImagesIfNeeded(context)) return@launch
            _uiState.update { it.copy(step = GoPlayPublishStep.Voice) }
        }
    }

    fun onCapturePrimaryAction(context: Context) {
        if (_uiState.value.captureExitToPreview) {
            completeMediaEditFromPreview(context)
        } else {
            moveToVoiceStep(context)
        }
    }

    fun skipVoiceAndGoPreview() {
        // Recording stops but the transcript so far is kept for Preview.
        abortRecording(clearTranscript = false)
        _uiState.update { it.copy(step = GoPlayPublishStep.Preview, isRecording = false) }
        ensureInsuranceProductsLoaded()
    }

    fun selectMediaBucket(bucket: GoPlayMediaBucket) {
        _uiState.update { it.copy(selectedBucket = bucket) }
    }

    fun addImages(uris: List<Uri>, bucket: GoPlayMediaBucket) {
        if (uris.isEmpty()) return
        val currentState = _uiState.value
        val current = when (bucket) {
            GoPlayMediaBucket.Cover -> currentState.coverMediaItems
            GoPlayMediaBucket.Detail -> currentState.detailMediaItems
        }
        // Each bucket holds at most 9 items, e.g. 7 covers leave room for 2; the negative case is
        // clamped to 0.
        val remain = (9 - current.size).coerceAtLeast(0)
        if (remain <= 0) {
            viewModelScope.launch {
                _events.emit(GoPlayPublishEvent.Toast("最多添加 9 张图片"))
            }
            return
        }
        // Extra URIs are dropped, not queued: with 2 free slots and 5 picked, only the first 2 are
        // added and the toast still fires.
        val acceptedUris = uris.take(remain)
        if (acceptedUris.size < uris.size) {
            viewModelScope.launch {
                _events.emit(GoPlayPublishEvent.Toast("最多添加 9 张图片"))
            }
        }
        val nextItems = acceptedUris.map { GoPlayPublishMediaItem(uri = it) }
        // The room check used the snapshot taken above, while the merge applies to the state
        // current at update time.
        _uiState.update { state ->
            val nextCover = when (bucket) {
                GoPlayMediaBucket.Cover -> mergeMediaItems(state.coverMediaItems, nextItems)
                GoPlayMediaBucket.Detail -> state.coverMediaItems
            }
            val nextDetail = when (bucket) {
                GoPlayMediaBucket.Detail -> mergeMediaItems(state.detailMediaItems, nextItems)
                GoPlayMediaBucket.Cover -> state.detailMediaItems
            }
            state.copy(coverMediaItems = nextCover, detailMediaItems = nextDetail)
        }
    }

    fun removeImage(item: GoPlayPublishMediaItem, bucket: GoPlayMediaBucket) {
        _uiState.update { state ->
            state.copy(
                coverMediaItems = if (bucket == GoPlayMediaBucket.Cover) {
                    // Items are matched by id, so removal does not depend on comparing URIs.
                    state.coverMediaItems.filterNot { it.id == item.id }
                } else {
                    state.coverMediaItems
                },
                detailMediaItems = if (bucket == GoPlayMediaBucket.Detail) {
                    state.detailMediaItems.filterNot { it.id == item.id }
                } else {
                    state.detailMediaItems
                }
            )
        }
    }

    fun reorderCoverMedia(from: Int, to: Int) {
        _uiState.update { state ->
            val current = state.coverMediaItems
            // An out-of-range source index leaves the state unchanged, but the target index is
            // clamped instead.
            if (from !in current.indices || current.isEmpty()) return@update state
            // For 3 items, to = 7 becomes 2, so a drag past the end moves the item last.
            val safeTo = to.coerceIn(0, current.lastIndex)
            if (from == safeTo) return@update state
            val next = current.toMutableList()
            val moved = next.removeAt(from)
            next.add(safeTo, moved)
            state.copy(coverMediaItems = next)
        }
    }

}
