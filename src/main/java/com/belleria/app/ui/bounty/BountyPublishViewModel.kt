/*
 * Runs the bounty publishing flow: recorded audio is uploaded, transcribed and normalized, then
 * sent for intent parsing, which fills a preview with location, description and amount that the
 * user edits and publishes. All screen state lives in one MutableStateFlow, and every change
 * replaces it with a copy. The phase moves from Voice to Parsing to Preview and, after a publish
 * succeeds, to Success. Nearby place search merges map and backend results around a target or
 * current location, and an incrementing token lets only the latest search write its results. A
 * coordinate of exactly (0.0, 0.0) counts as no coordinate throughout.
 */
package com.belleria.app.ui.bounty

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.data.model.BountyParseIntentRequest
import com.belleria.app.data.model.BountyPublishRequest
import com.belleria.app.data.model.BountyRelatedSignalMatchRequest
import com.belleria.app.data.model.toPublishRegionInfo
import com.belleria.app.data.remote.BountyApi
import com.belleria.app.data.remote.PoiApi
import com.belleria.core.common.integration.CurrentLocationCenter
import com.belleria.core.common.integration.MapCoordinate
import com.belleria.core.common.integration.MapManager
import com.belleria.core.common.integration.MapPlaceSuggestion
import com.belleria.core.common.store.SessionStore
import com.belleria.feature.aiChat.AiChatRepository
import com.belleria.feature.profile.ProfileRepository
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

// Longer aliases come first so that e.g. "饺子币" is replaced as a whole.
private val BOUNTY_JIAOZI_ALIAS_REGEX = Regex("([0-9零一二两三四五六七八九十百千万俩]+)\\s*(个)?\\s*(饺子币|焦子币|交子币|饺子|焦子|交纸|脚子|轿子)")

/**
 * Normalization only happens when the transcript contains one of these keywords, so speech that
 * merely contains a similar-sounding word is left alone.
 */
private val BOUNTY_VOICE_CONTEXT_REGEX = Regex("悬赏|赏金|有偿|报酬|奖励|发单")

/**
 * Group 1 (the number) is kept and the optional counter word is dropped. For example, "悬赏5个饺子币"
 * has context, and its match "5个饺子币" becomes "5交子", giving "悬赏5交子". Without a context keyword the
 * text is only trimmed.
 */
internal fun normalizeBountyTranscript(rawText: String): String {
    if (!BOUNTY_VOICE_CONTEXT_REGEX.containsMatchIn(rawText)) {
        return rawText.trim()
    }
    return BOUNTY_JIAOZI_ALIAS_REGEX.replace(rawText, "\$1交子").trim()
}

class BountyPublishViewModel(
    private val bountyApi: BountyApi,
    private val poiApi: PoiApi,
    private val sessionStore: SessionStore,
    private val profileRepository: ProfileRepository,
    private val aiChatRepository: AiChatRepository
) : ViewModel() {
    /**
     * Internal so that the same-module extension functions loadNearbyPoiAround and
     * resolvePreviewLocation can write to it. Every update reads the current value, copies it and
     * writes it back.
     */
    internal val _uiState = MutableStateFlow(BountyPublishUiState())
    val uiState: StateFlow<BountyPublishUiState> = _uiState.asStateFlow()
    /**
     * Each loadNearbyPoi or searchPoi call increments this and captures the new value. The
     * coroutines compare their captured value after each suspension and drop their results if a
     * newer search has started, so a slow earlier search cannot overwrite a newer list.
     */
    internal var poiSearchToken = 0L
    /**
     * A child job started by loadNearbyPoi that may later replace the list using a more accurate
     * location. It is cancelled whenever a new search starts, on backToVoice and on reset.
     */
    private var poiLocationRefreshJob: Job? = null
    /**
     * Set before the fetch is launched, so a second call while a fetch is in flight does nothing.
     */
    private var hasLoadedPublishConfig = false

    init {
        loadPublishConfig()
    }

    /**
     * Only a positive bountyAcceptMeters from the config replaces the default accept range. Zero
     * or negative values leave it unchanged.
     */
    private fun loadPublishConfig() {
        if (hasLoadedPublishConfig) return
        hasLoadedPublishConfig = true
        viewModelScope.launch {
            runCatching {
                bountyApi.fetchConfig("0")
            }.onSuccess { config ->
                if (config.bountyAcceptMeters > 0) {
                    _uiState.value = _uiState.value.copy(
                        acceptRangeMeters = config.bountyAcceptMeters
                    )
                }
            }.onFailure {
                // Clearing the flag after a failure lets a later call fetch again.
                hasLoadedPublishConfig = false
            }
        }
    }

    // ==================== Voice ====================

    fun startRecording() {
        // Ignored while recording or parsing, so a tap during transcription cannot wipe speechText
        // mid-flight. A new recording clears the previous text and error.
        if (_uiState.value.isRecording || _uiState.value.isParsing) return
        _uiState.value = _uiState.value.copy(
            phase = BountyPublishPhase.Voice,
            isRecording = true,
            speechText = "",
            partialText = "",
            error = null
        )
    }

    /**
     * Switches to Parsing at once. The pipeline is upload, then conversion to text (WAV at 16000
     * Hz), then normalization, then parseIntent. Any failure up to that point returns to Voice
     * with an error message. parseIntent runs in its own coroutine, so its failures are handled
     * there rather than here.
     */
    fun stopRecording(audioFile: File) {
        if (!_uiState.value.isRecording) return
        _uiState.value = _uiState.value.copy(
            phase = BountyPublishPhase.Parsing,
            isRecording = false,
            partialText = "",
            isParsing = true,
            error = null
        )
        viewModelScope.launch {
            runCatching {
                // getOrThrow turns a failed Result into an exception, so the onFailure block below
                // handles it.
                val upload = aiChatRepository.uploadAudio(audioFile).getOrThrow()
                val recognizedSpeech = aiChatRepository.convertAudioToText(
                    audioAddress = upload.previewUrl,
                    format = "WAV",
                    sampleRate = 16000
                ).getOrThrow().trim().let(::normalizeBountyTranscript)
                // A blank transcript is thrown so the user sees the retry message instead of an
                // empty parse.
                if (recognizedSpeech.isBlank()) {
                    throw IllegalStateException("未识别到内容，请重试")
                }
                _uiState.value = _uiState.value.copy(
                    speechText = recognizedSpeech,
                    partialText = ""
                )
                // Passes the text directly rather than relying on it having been read back from
                // state.
                parseIntent(recognizedSpeech)
            }.onFailure { error ->
                _uiState.value = _uiState.value.copy(
                    phase = BountyPublishPhase.Voice,
                    isParsing = false,
                    error = error.message ?: "语音识别失败，请稍后重试"
                )
            }
            // Runs after either the success or the failure branch, so the recorded file is removed
            // in both cases.
            audioFile.delete()
        }
    }

    /**
     * Only acts while recording. It discards the text and returns to Voice without any upload.
     */
    fun cancelRecording() {
        if (!_uiState.value.isRecording) return
        _uiState.value = _uiState.value.copy(
            phase = BountyPublishPhase.Voice,
            isRecording = false,
            speechText = "",
            partialText = "",
            isParsing = false,
            error = null
        )
    }

    /**
     * Lets the screen report its own voice errors. It forces recording and parsing off so the
     * start guard in startRecording accepts the next tap.
     */
    fun showVoiceError(message: String) {
        _uiState.value = _uiState.value.copy(
            phase = BountyPublishPhase.Voice,
            isRecording = false,
            partialText = "",
            isParsing = false,
            error = message
        )
    }

    // ==================== Parse Intent ====================

    fun parseIntent(latestText: String? = null) {
        // Uses the passed text, or the stored speechText when none is given. Blank input goes back
        // to Voice with a prompt and sends no request.
        val finalSpeech = (latestText ?: _uiState.value.speechText).trim()
        if (finalSpeech.isBlank()) {
            _uiState.value = _uiState.value.copy(
                phase = BountyPublishPhase.Voice,
                isParsing = false,
                error = "请说出悬赏内容"
            )
            return
        }
        // Stores the trimmed text so the failure branch and any later call without an argument use
        // the same text.
        _uiState.value = _uiState.value.copy(
            speechText = finalSpeech
        )

        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(
                phase = BountyPublishPhase.Parsing,
                isParsing = true,
                error = null
            )

            runCatching {
                bountyApi.parseIntent(BountyParseIntentRequest(finalSpeech))
            }.onSuccess { response ->
                val suggestedAmount = response.suggestedAmount.takeIf { it in 1..Int.MAX_VALUE } ?: 10
                // The current location is looked up only when the server returns no place name.
                // Otherwise poiID becomes null and the coordinates become 0.0, which
                // geocodePreviewLocation or publishInternal can later fill in from the name.
                val targetLocation = if (response.locationDisplayName.isBlank()) {
                    resolveCurrentLocationFallbackTarget()
                } else {
                    null
                }
                _uiState.value = _uiState.value.copy(
                    phase = BountyPublishPhase.Preview,
                    locationDisplayName = response.locationDisplayName.ifBlank {
                        targetLocation?.name ?: "未指定地点"
                    },
                    poiID = targetLocation?.poiId,
                    previewLat = targetLocation?.latitude ?: 0.0,
                    previewLon = targetLocation?.longitude ?: 0.0,
                    description = response.description,
                    suggestedAmount = suggestedAmount,
                    amountJiaozi = suggestedAmount,
                    isParsing = false
                )
                // Refreshes the balance so that validatePublishState compares the amount against a
                // current value.
                loadBalance()
            }.onFailure {
                // The failure branch still reaches Preview. It uses the current location, the raw
                // speech as the description, and the existing amount raised to at least 10 (for
                // example, 0 gives 10 and 30 stays 30).
                val targetLocation = resolveCurrentLocationFallbackTarget()
                val fallbackAmount = _uiState.value.amountJiaozi.coerceAtLeast(10)
                _uiState.value = _uiState.value.copy(
                    phase = BountyPublishPhase.Preview,
                    locationDisplayName = targetLocation?.name ?: "未指定地点",
                    poiID = targetLocation?.poiId,
                    previewLat = targetLocation?.latitude ?: 0.0,
                    previewLon = targetLocation?.longitude ?: 0.0,
                    description = finalSpeech,
                    suggestedAmount = fallbackAmount,
                    amountJiaozi = fallbackAmount,
                    isParsing = false,
                    error = "AI 解析失败，请手动补充内容"
                )
                loadBalance()
            }
        }
    }

    fun goToPreview(
        locationDisplayName: String,
        description: String,
        amountJiaozi: Int,
        visibility: String
    ) {
        _uiState.value = _uiState.value.copy(
            phase = BountyPublishPhase.Preview,
            locationDisplayName = locationDisplayName,
            description = description,
            amountJiaozi = amountJiaozi,
            visibility = visibility
        )
        loadBalance()
    }

    /**
     * A failed balance fetch stores 0. Validation then reports an insufficient balance for any
     * positive amount.
     */
    fun loadBalance() {
        viewModelScope.launch {
            val balance = runCatching { profileRepository.getJiaoziBalance() }.getOrDefault(0)
            _uiState.value = _uiState.value.copy(balanceJiaozi = balance)
        }
    }

    // ==================== Preview ====================

    fun updateLocation(name: String, poiId: String? = null, lat: Double? = null, lon: Double? = null) {
        // A missing lat or lon is stored as 0.0, which marks the location as having no coordinate
        // so that it can be geocoded by name later.
        _uiState.value = _uiState.value.copy(
            locationDisplayName = name,
            poiID = poiId,
            previewLat = lat ?: 0.0,
            previewLon = lon ?: 0.0
        )
    }

    /**
     * Fills in the preview coordinates from the location name. It does nothing when a coordinate
     * is already present or the name is blank or the unspecified-location label. A null or failed
     * lookup leaves the state unchanged.
     */
    fun geocodePreviewLocation() {
        val currentState = _uiState.value
        // A coordinate counts as present if either component is nonzero.
        val hasCoordinate = currentState.previewLat != 0.0 || currentState.previewLon != 0.0
        if (hasCoordinate) return
        val locationName = currentState.locationDisplayName
            .takeIf { it.isNotBlank() && it != "未指定地点" }
            ?: return

        viewModelScope.launch {
            runCatching {
                MapManager.resolvePlaceToCoordinate(locationName)
            }.onSuccess { coordinate ->
                if (coordinate == null) return@onSuccess
                _uiState.value = _uiState.value.copy(
                    previewLat = coordinate.latitude,
                    previewLon = coordinate.longitude
                )
            }
        }
    }

    fun updateDescription(text: String) {
        _uiState.value = _uiState.value.copy(description = text)
    }

    fun updateAmount(amount: Int) {
        _uiState.value = _uiState.value.copy(amountJiaozi = amount)
    }

    fun updateVisibility(v: String) {
        _uiState.value = _uiState.value.copy(visibility = v)
    }

    fun updateAcceptRangeMeters(meters: Int) {
        // Clamps the range to 10..500 meters. For example, 5 becomes 10, 800 becomes 500, and 120
        // stays 120.
        _uiState.value = _uiState.value.copy(acceptRangeMeters = meters.coerceAtLeast(10).coerceAtMost(500))
    }

    /**
     * Only acts in Preview when the location name is blank or the unspecified-location label. In
     * that case it fills the name and coordinates from the current location.
     */
    fun applyCurrentLocationFallbackIfNeeded() {
        val state = _uiState.value
        if (state.phase != BountyPublishPhase.Preview) return
        if (
            state.locationDisplayName.isNotBlank() &&
            state.locationDisplayName != "未指定地点"
        ) {
            return
        }
        viewModelScope.launch {
            // When no current location can be found, the preview is left unchanged.
            val currentLocation = resolveCurrentLocationFallbackTarget() ?: return@launch
            _uiState.value = _uiState.value.copy(
                locationDisplayName = currentLocation.name,
                poiID = currentLocation.poiId,
                previewLat = currentLocation.latitude,
                previewLon = currentLocation.longitude
            )
        }
    }

    // ==================== Publish ====================

    fun publish() {
        // Validates and publishes directly, without the related-signal check.
        val state = _uiState.value
        val validationError = validatePublishState(state)
        if (validationError != null) {
            _uiState.value = state.copy(error = validationError)
            return
        }
        publishInternal(state)
    }

    /**
     * Ignored while a publish or a check is already running. A poiID that is missing, non-numeric
     * or not positive (for example "abc" gives 0) publishes directly. Otherwise the server is
     * asked for a related signal. A match with a non-blank signalId is stored for the dialog and
     * stops the publish. No match, or a failed request, publishes as normal.
     */
    fun tryPublishWithRelatedSignalCheck() {
        val state = _uiState.value
        if (state.isPublishing || state.isCheckingRelatedSignal) return
        val validationError = validatePublishState(state)
        if (validationError != null) {
            _uiState.value = state.copy(error = validationError)
            return
        }
        val poiId = state.poiID?.toLongOrNull() ?: 0L
        if (poiId <= 0L) {
            publishInternal(state)
            return
        }
        viewModelScope.launch {
            _uiState.value = state.copy(
                isCheckingRelatedSignal = true,
                matchedRelatedSignal = null,
                error = null
            )
            val related = runCatching {
                bountyApi.matchRelatedSignal(
                    BountyRelatedSignalMatchRequest(
                        poiID = poiId.toString(),
                        locationDisplayName = state.locationDisplayName,
                        description = state.description
                    )
                )
            }.getOrNull()
            if (related != null && related.signalId.isNotBlank()) {
                _uiState.value = _uiState.value.copy(
                    isCheckingRelatedSignal = false,
                    matchedRelatedSignal = related
                )
            } else {
                _uiState.value = _uiState.value.copy(isCheckingRelatedSignal = false)
                // Publishes the latest state rather than the snapshot captured before the network
                // call.
                publishInternal(_uiState.value)
            }
        }
    }

    /**
     * Closes the dialog without publishing. The preview stays as it is.
     */
    fun dismissRelatedSignalDialog() {
        _uiState.value = _uiState.value.copy(
            matchedRelatedSignal = null
        )
    }

    /**
     * Clears the stored match and publishes the current state. Validation is not repeated here.
     */
    fun continuePublishAfterMatch() {
        val state = _uiState.value.copy(matchedRelatedSignal = null)
        _uiState.value = state
        publishInternal(state)
    }

    /**
     * Checks run in order and the first failure's message is returned: login, then location, then
     * description, then balance. A missing or non-numeric userId maps to 0 and asks the user to
     * log in. A balance of 5 against an amount of 10 fails the balance check.
     */
    private fun validatePublishState(state: BountyPublishUiState): String? {
        val memberId = sessionStore.currentSession()?.userId?.toLongOrNull() ?: 0L
        if (memberId == 0L) return "请先登录"
        if (state.locationDisplayName.isBlank() || state.locationDisplayName == "未指定地点") {
            return "请选择一个目标位置"
        }
        if (state.description.isBlank()) return "请填写悬赏说明"
        if (state.balanceJiaozi < state.amountJiaozi) return "交子币不足"
        return null
    }

    /**
     * The member id is read when this is called. The passed state is written back with
     * isPublishing set. Geocoding and reverse geocoding failures only leave the coordinates or
     * region fields empty. Any exception from the publish call keeps the current phase and shows
     * the error.
     */
    private fun publishInternal(state: BountyPublishUiState) {
        val memberId = sessionStore.currentSession()?.userId?.toLongOrNull() ?: 0L
        viewModelScope.launch {
            _uiState.value = state.copy(
                isCheckingRelatedSignal = false,
                isPublishing = true,
                matchedRelatedSignal = null,
                error = null
            )
            try {
                var previewLat = state.previewLat
                var previewLon = state.previewLon
                // Geocodes by name only when both components are 0.0. If resolution fails, zeros
                // are sent.
                if (previewLat == 0.0 && previewLon == 0.0 && state.locationDisplayName.isNotBlank()) {
                    runCatching {
                        MapManager.resolvePlaceToCoordinate(state.locationDisplayName)
                    }.getOrNull()?.let { coordinate ->
                        previewLat = coordinate.latitude
                        previewLon = coordinate.longitude
                    }
                }
                // Region info is looked up only for a real coordinate. A failed reverse geocode
                // sends null city and district fields.
                val regionInfo = if (previewLat != 0.0 || previewLon != 0.0) {
                    runCatching { MapManager.reverseGeocode(previewLat, previewLon).toPublishRegionInfo() }
                        .getOrNull()
                } else {
                    null
                }
                // Only a numeric poiID is sent. For example, "12" is kept, while "abc" or null
                // become null.
                val resolvedPoiId = state.poiID?.takeIf { it.toLongOrNull() != null }
                val res = bountyApi.publish(
                    BountyPublishRequest(
                        memberID = memberId.toString(),
                        poiID = resolvedPoiId,
                        locationDisplayName = state.locationDisplayName,
                        latitude = previewLat,
                        longitude = previewLon,
                        cityAdcode = regionInfo?.cityAdcode,
                        cityName = regionInfo?.cityName,
                        districtAdcode = regionInfo?.districtAdcode,
                        districtName = regionInfo?.districtName,
                        acceptRangeMeters = state.acceptRangeMeters,
                        description = state.description,
                        visibility = state.visibility,
                        amountJiaozi = state.amountJiaozi
                    )
                )
                _uiState.value = _uiState.value.copy(
                    phase = BountyPublishPhase.Success,
                    isPublishing = false,
                    publishedBountyID = res.bountyID.takeIf { it > 0L },
                    amountPaid = res.amountPaid
                )
            } catch (e: Throwable) {
                _uiState.value = _uiState.value.copy(
                    isPublishing = false,
                    error = "发布失败: ${e.message}"
                )
            }
        }
    }

    fun clearError() {
        _uiState.value = _uiState.value.copy(error = null)
    }

    /**
     * Cancels any pending refresh, takes a new token and clears the list. Sources are tried in
     * order: places around the target location, then around the displayed discover location, then
     * around a trusted location (4500 ms timeout). After those, the target list is used even if it
     * holds only the anchor, and otherwise the list is empty.
     */
    fun loadNearbyPoi(defaultLocationName: String) {
        poiLocationRefreshJob?.cancel()
        val token = ++poiSearchToken
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(
                isSearchingPoi = true,
                poiSearchResults = emptyList()
            )

            val targetPoiItems = resolveTargetPoiSearchContext(defaultLocationName)
                ?.let { context ->
                    loadPoiItemsAround(context)
                }
                .orEmpty()
            // loadPoiItemsAround always puts the anchor first. So a target list holding only the
            // anchor means no real nearby places were found, and the search falls through to the
            // current location.
            val hasTargetResults = targetPoiItems.any { !it.isAnchor }

            // The token is checked again after each suspension, because a newer search may have
            // started while this one was waiting.
            if (token != poiSearchToken) return@launch
            if (hasTargetResults) {
                _uiState.value = _uiState.value.copy(
                    isSearchingPoi = false,
                    poiSearchSource = BountyPoiSearchSource.TargetAround,
                    poiSearchResults = targetPoiItems
                )
                return@launch
            }

            val displayCoordinate = runCatching {
                MapManager.getDisplayDiscoverLocationOrNull()
            }.getOrNull()?.coordinate

            val currentLocationPoiItems = displayCoordinate
                ?.let { coordinate ->
                    resolveCurrentPoiSearchContext(preferredCenter = coordinate)
                }
                ?.let { context ->
                    loadPoiItemsAround(context)
                }
                .orEmpty()

            if (token != poiSearchToken) return@launch
            if (currentLocationPoiItems.isNotEmpty()) {
                _uiState.value = _uiState.value.copy(
                    isSearchingPoi = false,
                    poiSearchSource = BountyPoiSearchSource.CurrentAround,
                    poiSearchResults = currentLocationPoiItems
                )
            } else {
                val trustedPoiItems = runCatching {
                    MapManager.getTrustedCurrentLocationOrNull(4500L)
                }.getOrNull()
                    ?.let { coordinate ->
                        resolveCurrentPoiSearchContext(preferredCenter = coordinate)
                    }
                    ?.let { context ->
                        loadPoiItemsAround(context)
                    }
                    .orEmpty()

                if (token != poiSearchToken) return@launch
                if (trustedPoiItems.isNotEmpty()) {
                    _uiState.value = _uiState.value.copy(
                        isSearchingPoi = false,
                        poiSearchSource = BountyPoiSearchSource.CurrentAround,
                        poiSearchResults = trustedPoiItems
                    )
                } else if (targetPoiItems.isNotEmpty()) {
                    _uiState.value = _uiState.value.copy(
                        isSearchingPoi = false,
                        poiSearchSource = BountyPoiSearchSource.TargetAround,
                        poiSearchResults = targetPoiItems
                    )
                } else {
                    _uiState.value = _uiState.value.copy(
                        isSearchingPoi = false,
                        poiSearchSource = BountyPoiSearchSource.CurrentAround,
                        poiSearchResults = emptyList()
                    )
                }
            }

            // Reached only when the target search found nothing. If the list came from the display
            // coordinate, a child job later swaps in results around the trusted location.
            if (displayCoordinate != null) {
                // Refreshes the nearby list once a more accurate current location is available.
                poiLocationRefreshJob = launch {
                    val refreshedCoordinate = runCatching {
                        MapManager.getTrustedCurrentLocationOrNull(4500L)
                    }.getOrNull() ?: return@launch
                    // Skips the refresh when a newer search has started or the trusted coordinate
                    // equals the one already used.
                    if (token != poiSearchToken || refreshedCoordinate == displayCoordinate) return@launch
                    val refreshedItems = resolveCurrentPoiSearchContext(preferredCenter = refreshedCoordinate)
                        ?.let { context ->
                            loadPoiItemsAround(context)
                        }
                        .orEmpty()
                    // An empty refresh never replaces a list that was already shown.
                    if (token != poiSearchToken || refreshedItems.isEmpty()) return@launch
                    _uiState.value = _uiState.value.copy(
                        poiSearchSource = BountyPoiSearchSource.CurrentAround,
                        poiSearchResults = refreshedItems
                    )
                }
            }
        }
    }

    /**
     * A blank keyword falls back to the nearby list around the current location name. Otherwise
     * the old results stay visible while the address search runs, and a failed search gives an
     * empty list. These results are never marked as anchors.
     */
    fun searchPoi(keyword: String) {
        if (keyword.isBlank()) {
            loadNearbyPoi(_uiState.value.locationDisplayName)
            return
        }
        poiLocationRefreshJob?.cancel()
        val token = ++poiSearchToken
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isSearchingPoi = true)
            val suggestions = runCatching {
                MapManager.searchAddress(keyword)
            }.getOrDefault(emptyList())
            if (token != poiSearchToken) return@launch
            val items = suggestions.map { suggestion ->
                BountyPoiSearchItem(
                    suggestion = suggestion
                )
            }
            _uiState.value = _uiState.value.copy(
                isSearchingPoi = false,
                poiSearchResults = items
            )
        }
    }

    /**
     * Uses the stored preview coordinate only when both lat and lon are nonzero. For example, lat
     * 30.5 with lon 0.0 falls back to geocoding the name. Returns null when the name is blank, the
     * unspecified-location label or cannot be resolved. The anchor address prefers the formatted
     * address, then the address, then the name.
     */
    private suspend fun resolveTargetPoiSearchContext(defaultLocationName: String): PoiSearchContext? {
        val state = _uiState.value
        val anchorName = defaultLocationName
            .takeIf { it.isNotBlank() && it != "未指定地点" }
            ?: return null
        val center = state.previewLat
            .takeIf { it != 0.0 }
            ?.let { latitude ->
                state.previewLon.takeIf { it != 0.0 }?.let { longitude ->
                    MapCoordinate(latitude, longitude)
                }
            }
            ?: runCatching { MapManager.resolvePlaceToCoordinate(anchorName) }.getOrNull()
            ?: return null
        val reverse = runCatching {
            MapManager.reverseGeocode(center.latitude, center.longitude)
        }.getOrNull()
        return PoiSearchContext(
            center = center,
            source = BountyPoiSearchSource.TargetAround,
            anchorName = anchorName,
            anchorAddress = reverse?.formattedAddress?.ifBlank { null }
                ?: reverse?.address?.ifBlank { null }
                ?: anchorName,
            anchorPoiId = state.poiID
        )
    }

    /**
     * The center is taken from, in order: the preferred center, the location snapshot, the display
     * discover location, the trusted location, then the plain current location. The anchor name
     * tries the reverse-geocode address, street, formatted address and snapshot name, ending with
     * "当前位置". The anchor address may end up empty.
     */
    internal suspend fun resolveCurrentPoiSearchContext(preferredCenter: MapCoordinate? = null): PoiSearchContext? {
        val snapshot = CurrentLocationCenter.getSnapshotOrNull()
        val center = preferredCenter
            ?: snapshot?.toCoordinate()
            ?: runCatching { MapManager.getDisplayDiscoverLocationOrNull()?.coordinate }.getOrNull()
            ?: runCatching { MapManager.getTrustedCurrentLocationOrNull() }.getOrNull()
            ?: runCatching { MapManager.getCurrentLocationOrNull() }.getOrNull()
            ?: return null
        val reverse = runCatching {
            MapManager.reverseGeocode(center.latitude, center.longitude)
        }.getOrNull()
        val snapshotDisplayName = snapshot?.displayName?.trim().orEmpty()
        val snapshotAddress = snapshot?.formattedAddress?.trim().orEmpty()
            .ifBlank { snapshot?.address?.trim().orEmpty() }
        return PoiSearchContext(
            center = center,
            source = BountyPoiSearchSource.CurrentAround,
            anchorName = reverse?.address?.ifBlank { null }
                ?: reverse?.streetName?.ifBlank { null }
                ?: reverse?.formattedAddress?.ifBlank { null }
                ?: snapshotDisplayName.ifBlank { "当前位置" },
            anchorAddress = reverse?.formattedAddress?.ifBlank { null }
                ?: reverse?.address?.ifBlank { null }
                ?: snapshotAddress
        )
    }

    /**
     * The target never carries a poiId, so using it sets poiID to null.
     */
    private suspend fun resolveCurrentLocationFallbackTarget(): BountyPublishLocationTarget? {
        return resolveCurrentPoiSearchContext()?.let { context ->
            BountyPublishLocationTarget(
                name = context.anchorName,
                latitude = context.center.latitude,
                longitude = context.center.longitude
            )
        }
    }

    /**
     * Returns the anchor first, then map places within 2000 m, then up to 10 backend places within
     * 2000.0 m. A failure in either source contributes an empty list rather than failing the whole
     * call.
     */
    internal suspend fun loadPoiItemsAround(context: PoiSearchContext): List<BountyPoiSearchItem> {
        val anchorSuggestion = MapPlaceSuggestion(
            name = context.anchorName,
            address = context.anchorAddress,
            poiId = context.anchorPoiId,
            latitude = context.center.latitude,
            longitude = context.center.longitude
        )
        val mapItems = runCatching {
            MapManager.searchNearbyPlaces(
                latitude = context.center.latitude,
                longitude = context.center.longitude,
                radius = 2000
            )
        }.getOrDefault(emptyList())
        val localItems = runCatching {
            // The backend geo list is read as [longitude, latitude]: index 1 is the latitude and
            // index 0 the longitude. A shorter list gives null coordinates.
            poiApi.getNearbyPoi(
                centerLat = context.center.latitude,
                centerLng = context.center.longitude,
                radiusMeters = 2000.0,
                size = 10
            ).data.map { item ->
                MapPlaceSuggestion(
                    name = item.name,
                    address = item.description,
                    poiId = item.poiId,
                    latitude = item.geo.getOrNull(1),
                    longitude = item.geo.getOrNull(0)
                )
            }
        }.getOrDefault(emptyList())
        return mergePoiSearchItems(
            anchorSuggestion = anchorSuggestion,
            mapSuggestions = mapItems,
            internalSuggestions = localItems
        )
    }

    /**
     * The first occurrence of a key wins. So the anchor beats any duplicate, and map results beat
     * backend results for the same place.
     */
    private fun mergePoiSearchItems(
        anchorSuggestion: MapPlaceSuggestion?,
        mapSuggestions: List<MapPlaceSuggestion>,
        internalSuggestions: List<MapPlaceSuggestion>
    ): List<BountyPoiSearchItem> {
        val result = mutableListOf<BountyPoiSearchItem>()
        val seen = linkedSetOf<String>()
        anchorSuggestion?.let {
            appendSuggestion(seen, result, it, isAnchor = true)
        }
        mapSuggestions.forEach {
            appendSuggestion(seen, result, it, isAnchor = false)
        }
        internalSuggestions.forEach {
            appendSuggestion(seen, result, it, isAnchor = false)
        }
        return result
    }

    private fun appendSuggestion(
        seen: MutableSet<String>,
        result: MutableList<BountyPoiSearchItem>,
        suggestion: MapPlaceSuggestion,
        isAnchor: Boolean = false
    ) {
        val key = dedupeKey(suggestion)
        if (seen.add(key)) {
            result.add(
                BountyPoiSearchItem(
                    suggestion = suggestion,
                    isAnchor = isAnchor
                )
            )
        }
    }

    /**
     * A non-blank poiId gives "poi:<id>". Otherwise the key is the trimmed name plus the
     * coordinates scaled by 10000 and truncated. For example, " Cafe " at 31.23456, 121.47891
     * gives "name:Cafe|312345|1214789". The same place with a poiId in one source and none in the
     * other gets two different keys.
     */
    private fun dedupeKey(suggestion: MapPlaceSuggestion): String {
        return suggestion.poiId?.takeIf { it.isNotBlank() }?.let { "poi:$it" }
            ?: "name:${suggestion.name.trim()}|${suggestion.latitude?.times(10_000)?.toLong()}|${suggestion.longitude?.times(10_000)?.toLong()}"
    }

    /**
     * center is both the search center and the anchor's coordinate in loadPoiItemsAround.
     */
    internal data class PoiSearchContext(
        val center: MapCoordinate,
        val source: BountyPoiSearchSource,
        val anchorName: String,
        val anchorAddress: String,
        val anchorPoiId: String? = null
    )

    /**
     * The default 0.0 coordinates mean no coordinate, matching the rule used elsewhere in this
     * class.
     */
    private data class BountyPublishLocationTarget(
        val name: String,
        val poiId: String? = null,
        val latitude: Double = 0.0,
        val longitude: Double = 0.0
    )

    /**
     * Cancels the location refresh. Preview fields are kept, so returning to Preview shows them
     * again.
     */
    fun backToVoice() {
        poiLocationRefreshJob?.cancel()
        _uiState.value = _uiState.value.copy(phase = BountyPublishPhase.Voice)
    }

    fun reset() {
        poiLocationRefreshJob?.cancel()
        // Restores defaults and fetches the publish config again.
        _uiState.value = BountyPublishUiState()
        // The flag is cleared so that loadPublishConfig fetches again instead of returning early.
        hasLoadedPublishConfig = false
        loadPublishConfig()
    }
}
