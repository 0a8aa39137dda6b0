/*
 * Runs a map-based activity browser: it keeps screen state in StateFlows, loads map pins, keyword
 * results and category pages through the GoPlay API, and sends one-off toasts, alerts and
 * navigation requests through a SharedFlow. Selecting a pin loads its detail under a generation
 * counter, so only the newest request may write the selected detail; every loaded detail also goes
 * into a shared cache that the join, pay and refresh paths read. Joining can open an insurant
 * sheet, then a refund acknowledgement, then the apply call, whose response leads to insurance
 * confirmation, order payment or a success toast. Participants see a location-gated verification
 * code while a four-second poll watches for completion, and hosts scan codes, page through applies
 * and issue refunds. In standalone detail mode the bootstrap is skipped, and joining or leaving
 * does not reload the map.
 */
package com.belleria.feature.lumi.ui

import androidx.lifecycle.ViewModel
import com.belleria.core.common.integration.CurrentLocationSnapshot
import com.belleria.core.common.integration.MapCoordinate
import com.belleria.core.network.api.OrderApiService
import com.belleria.core.network.api.ProfileApiService
import com.belleria.feature.lumi.data.GoPlayActivityDetailDto
import com.belleria.feature.lumi.data.GoPlayActivityItemDto
import com.belleria.feature.lumi.data.GoPlayActivityMapLiteDto
import com.belleria.feature.lumi.data.GoPlayActivityVerificationDto
import com.belleria.feature.lumi.data.GoPlayActivityVerifyPreviewDto
import com.belleria.feature.lumi.data.GoPlayGroupDto
import com.belleria.feature.lumi.data.GoPlayHostApplyListItemDto
import com.belleria.feature.lumi.data.SenseNetGoPlayApi
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import androidx.lifecycle.viewModelScope
import com.belleria.core.common.integration.CurrentLocationCenter
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.update
import com.belleria.feature.lumi.data.GoPlayApplyInsuranceRequest
import kotlinx.coroutines.async
import com.belleria.feature.lumi.data.GoPlayApplyActivityRequest
import com.belleria.feature.lumi.data.senseNetErrorMessage
import com.belleria.feature.lumi.data.GoPlayActivityVerifyPreviewRequest
import retrofit2.HttpException
import com.belleria.feature.lumi.data.GoPlayActivityVerifyApplyRequest
import com.belleria.feature.lumi.data.GoPlayHostRefundRequest
import com.belleria.core.network.api.SenseNetMemberDisplayBatchRequest
import com.belleria.core.network.api.SenseNetMemberDisplayBatchRequestItem
import android.location.Location
import androidx.lifecycle.ViewModelProvider
import kotlin.math.abs

/**
 * Constructor dependencies: the GoPlay API serves every activity call, the profile API is used
 * only to fetch host identity tags, and the order API is used only to check an order's status
 * before payment. standaloneDetailMode skips bootstrap in init, makes a plain successful join
 * return to the list instead of refreshing, and stops leaveActivity from reloading map pins.
 */
class GoPlayViewModel(
    internal val api: SenseNetGoPlayApi,
    private val senseNetProfileApi: ProfileApiService,
    private val orderApi: OrderApiService,
    private val standaloneDetailMode: Boolean = false,
) : ViewModel() {

    /**
     * Map pins. fetchMapActivities replaces them wholesale, selectSearchResult narrows them to one
     * item, loadMoreCategoryActivities swaps in the merged category list, and the zoom-out cutoff
     * empties them.
     */
    private val _mapActivities = MutableStateFlow<List<GoPlayActivityMapLiteDto>>(emptyList())
    val mapActivities: StateFlow<List<GoPlayActivityMapLiteDto>> = _mapActivities.asStateFlow()
    /**
     * The pin whose card is open. openActivityDetail may set a placeholder with only the id filled
     * in until the detail arrives, and refreshActivityDetail compares against this id to decide
     * whether a refreshed detail belongs to the open card.
     */
    private val _selectedMapLite = MutableStateFlow<GoPlayActivityMapLiteDto?>(null)
    val selectedMapLite: StateFlow<GoPlayActivityMapLiteDto?> = _selectedMapLite.asStateFlow()

    /**
     * Written by a detail request only while its generation is still the latest, by
     * refreshActivityDetail when the selected pin id matches, and by fetchActivityDetailForJoin
     * when it already holds the same activity.
     */
    private val _selectedActivityDetail = MutableStateFlow<GoPlayActivityDetailDto?>(null)
    val selectedActivityDetail: StateFlow<GoPlayActivityDetailDto?> = _selectedActivityDetail.asStateFlow()
    private val _detailLoading = MutableStateFlow(false)
    val detailLoading: StateFlow<Boolean> = _detailLoading.asStateFlow()
    /**
     * Details keyed by trimmed activity id. cacheMapActivityDetail adds or replaces entries and
     * nothing in this class removes them, so the cache also serves join and payment lookups after
     * the card is closed.
     */
    private val _mapActivityDetailCache = MutableStateFlow<Map<String, GoPlayActivityDetailDto>>(emptyMap())
    val mapActivityDetailCache: StateFlow<Map<String, GoPlayActivityDetailDto>> = _mapActivityDetailCache.asStateFlow()
    /**
     * Ids whose prefetch is in flight; prefetchMapActivityDetails skips these so the same id is
     * not requested twice.
     */
    private val _mapActivityDetailLoadingIds = MutableStateFlow<Set<String>>(emptySet())
    val mapActivityDetailLoadingIds: StateFlow<Set<String>> = _mapActivityDetailLoadingIds.asStateFlow()
    private val _verificationPayload = MutableStateFlow<GoPlayActivityVerificationDto?>(null)
    val verificationPayload: StateFlow<GoPlayActivityVerificationDto?> = _verificationPayload.asStateFlow()
    /**
     * Besides showing the dialog, this flag is the loop condition of the verification poll, and
     * while it is true loadApplyVerificationCode does not emit its missing-location toast.
     */
    private val _verificationDialogVisible = MutableStateFlow(false)
    val verificationDialogVisible: StateFlow<Boolean> = _verificationDialogVisible.asStateFlow()
    /**
     * Activity id of the open verification dialog, read by refreshApplyVerificationCode; closing
     * the dialog clears it, so a later refresh call does nothing.
     */
    private val _verificationDialogActivityId = MutableStateFlow<String?>(null)
    private val _verificationLoading = MutableStateFlow(false)
    val verificationLoading: StateFlow<Boolean> = _verificationLoading.asStateFlow()
    /**
     * Single-flight flag for submitHostVerifyScan; a second scan is refused while the first is
     * being submitted.
     */
    private val _hostVerifySubmitting = MutableStateFlow(false)
    val hostVerifySubmitting: StateFlow<Boolean> = _hostVerifySubmitting.asStateFlow()
    private val _hostVerifyPreview = MutableStateFlow<GoPlayActivityVerifyPreviewDto?>(null)
    val hostVerifyPreview: StateFlow<GoPlayActivityVerifyPreviewDto?> = _hostVerifyPreview.asStateFlow()
    private val _hostVerifyPreviewLoading = MutableStateFlow(false)
    val hostVerifyPreviewLoading: StateFlow<Boolean> = _hostVerifyPreviewLoading.asStateFlow()
    private val _hostVerifyPreviewError = MutableStateFlow<String?>(null)
    val hostVerifyPreviewError: StateFlow<String?> = _hostVerifyPreviewError.asStateFlow()
    /**
     * Single-flight flag for applyActivityRefund, set inside the coroutine and cleared in its
     * finally block.
     */
    private val _applyRefundSubmitting = MutableStateFlow(false)
    val applyRefundSubmitting: StateFlow<Boolean> = _applyRefundSubmitting.asStateFlow()
    private val _hostAppliesVisible = MutableStateFlow(false)
    val hostAppliesVisible: StateFlow<Boolean> = _hostAppliesVisible.asStateFlow()

    /**
     * Activity whose applies are listed. loadHostApplies compares this value after its response
     * arrives and drops a response for any other activity, including after the list has been
     * closed.
     */
    private val _hostAppliesActivityId = MutableStateFlow<String?>(null)
    /** 完整申请列表，按 hostAppliesVisibleCount 分步展示（非服务端分页）。 */
    private val _hostAppliesAllItems = MutableStateFlow<List<GoPlayHostApplyListItemDto>>(emptyList())
    val hostAppliesAllItems: StateFlow<List<GoPlayHostApplyListItemDto>> = _hostAppliesAllItems.asStateFlow()
    /**
     * Number of items in the full list that are currently shown. It grows by 20 per
     * loadMoreHostApplies and never exceeds the list size.
     */
    private val _hostAppliesVisibleCount = MutableStateFlow(0)
    val hostAppliesVisibleCount: StateFlow<Int> = _hostAppliesVisibleCount.asStateFlow()
    /**
     * A plain getter rather than a flow, so it is computed from current values on each read and
     * will not by itself trigger recomposition. Example: 45 items with 40 visible gives true; once
     * all 45 are visible it gives false.
     */
    val hostAppliesHasMore: Boolean
        get() = _hostAppliesVisibleCount.value < _hostAppliesAllItems.value.size
    private val _hostAppliesLoading = MutableStateFlow(false)
    val hostAppliesLoading: StateFlow<Boolean> = _hostAppliesLoading.asStateFlow()
    private val _hostRefundSubmitting = MutableStateFlow(false)
    val hostRefundSubmitting: StateFlow<Boolean> = _hostRefundSubmitting.asStateFlow()

    /**
     * Incremented by selectActivityOnMap, openActivityDetail and dismissActivityCard. Each detail
     * request captures the value it produced and writes results only if the counter still holds
     * that value.
     */
    private val activityDetailRequestGeneration = AtomicInteger(0)
    /**
     * Handle of the verification poll, so that opening or closing the dialog can cancel it.
     */
    private var verificationDetailPollJob: Job? = null
    private fun isLatestActivityDetailRequest(generation: Int): Boolean =
        generation == activityDetailRequestGeneration.get()
    private val _recommendedGroups = MutableStateFlow<List<GoPlayGroupDto>>(emptyList())
    val recommendedGroups: StateFlow<List<GoPlayGroupDto>> = _recommendedGroups.asStateFlow()

    /**
     * Starts true so the screen shows loading before bootstrap runs; in standalone mode init sets
     * it to false straight away.
     */
    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()
    /**
     * Internal rather than private, so code in the same module can write a snapshot directly; the
     * public read-only view is exposed below.
     */
    internal val _currentLocationSnapshot = MutableStateFlow<CurrentLocationSnapshot?>(null)
    val currentLocationSnapshot: StateFlow<CurrentLocationSnapshot?> = _currentLocationSnapshot.asStateFlow()

    /**
     * Fixed starting center used until bootstrap resolves a location; bootstrap writes the same
     * coordinate again when no location is available.
     */
    private val _mapCenter = MutableStateFlow(MapCoordinate(30.6595, 104.0657))
    val mapCenter: StateFlow<MapCoordinate> = _mapCenter.asStateFlow()
    /**
     * Last zoom reported by onMapCameraIdle, starting at 13.0. refresh and toggleQuickTag pass it
     * to fetchMapActivities because they have no camera event of their own.
     */
    private var currentCameraZoom = 13.0f
    /** 程序化移动相机的代次，每次 bumpProgrammaticCamera 时递增。 */
    private val _programmaticCameraGeneration = MutableStateFlow(0)
    val programmaticCameraGeneration: StateFlow<Int> = _programmaticCameraGeneration.asStateFlow()
    /**
     * A StateFlow does not emit a value equal to its current one, so setting the same center twice
     * would go unnoticed. This counter changes on every programmatic move, which lets observers
     * react even when the center value is unchanged.
     */
    private fun bumpProgrammaticCamera() {
        _programmaticCameraGeneration.value++
    }

    /**
     * While this holds non-blank text, refresh and onMapCameraIdle skip pin reloads so search
     * results are not overwritten.
     */
    private val _searchKeyword = MutableStateFlow("")
    val searchKeyword: StateFlow<String> = _searchKeyword.asStateFlow()
    private val _searchResults = MutableStateFlow<List<GoPlayActivityItemDto>>(emptyList())
    val searchResults: StateFlow<List<GoPlayActivityItemDto>> = _searchResults.asStateFlow()
    private val _activityTags = MutableStateFlow<List<String>>(emptyList())
    val activityTags: StateFlow<List<String>> = _activityTags.asStateFlow()
    /**
     * When set, fetchMapActivities switches from the nearby query to category paging and ignores
     * the zoom-out cutoff. It is cleared when the typed keyword no longer matches it.
     */
    private val _selectedQuickTag = MutableStateFlow<String?>(null)
    val selectedQuickTag: StateFlow<String?> = _selectedQuickTag.asStateFlow()
    /**
     * Paging state of the category list: category, accumulated activities, next offset, whether
     * more pages exist and whether a page is loading.
     */
    private val _categoryActivityListState = MutableStateFlow(GoPlayCategoryActivityListState())
    val categoryActivityListState: StateFlow<GoPlayCategoryActivityListState> = _categoryActivityListState.asStateFlow()
    /**
     * Shared lock for join and leave. Both refuse to start while it is non-null, and
     * submitJoinActivity and leaveActivity clear it in finally blocks.
     */
    private val _joiningActivityId = MutableStateFlow<String?>(null)
    val joiningActivityId: StateFlow<String?> = _joiningActivityId.asStateFlow()
    private val _applyInsurantSheet = MutableStateFlow(GoPlayApplyInsurantSheetState())
    val applyInsurantSheet: StateFlow<GoPlayApplyInsurantSheetState> = _applyInsurantSheet.asStateFlow()

    /**
     * Order held back from navigation when GoPlayParticipantInsuranceDialog asks for confirmation
     * before payment; confirmInsurancePayAfterCheck consumes it and
     * clearPendingInsurancePayAfterCheck drops it.
     */
    private val _pendingInsurancePayAfterCheck = MutableStateFlow<GoPlayPendingActivityOrderPay?>(null)
    val pendingInsurancePayAfterCheck: StateFlow<GoPlayPendingActivityOrderPay?> = _pendingInsurancePayAfterCheck.asStateFlow()
    /**
     * Breakdown shown in the cancel or refund confirmation; null hides the dialog.
     */
    private val _cancelRefundConfirm = MutableStateFlow<GoPlayCancelRefundBreakdown?>(null)
    val cancelRefundConfirm: StateFlow<GoPlayCancelRefundBreakdown?> = _cancelRefundConfirm.asStateFlow()
    /**
     * Identity tags of the selected activity's host; fetchHostDisplayIdentityTagsForDetail writes
     * them only while the same activity is still selected.
     */
    private val _activityHostDisplayIdentityTags = MutableStateFlow<List<String>>(emptyList())
    val activityHostDisplayIdentityTags: StateFlow<List<String>> = _activityHostDisplayIdentityTags.asStateFlow()

    /**
     * Created with no replay and no buffer, so an event emitted while nothing collects is dropped,
     * and emit suspends until every active collector has taken the value.
     */
    private val _events = MutableSharedFlow<GoPlayEvent>()
    val events: SharedFlow<GoPlayEvent> = _events.asSharedFlow()
    /**
     * Pending delayed reload from onMapCameraIdle. refresh, search, quick-tag and zoom-out paths
     * cancel it so a stale delayed fetch cannot overwrite newer state.
     */
    private var recommendDebounceJob: Job? = null
    /**
     * Center and zoom of the last completed pin load, the baseline for shouldReloadFor. Clearing
     * both forces the next check to reload.
     */
    private var lastRecommendCenter: MapCoordinate? = null
    private var lastRecommendZoom: Float? = null
    /**
     * Radius from the latest camera event; it stays null until the first onMapCameraIdle, and
     * refresh passes it on unchanged.
     */
    private var currentQueryRadiusMeters: Int? = null
    /**
     * Scale distance from the latest camera event; starting at 0 means the 20 km cutoff in
     * fetchMapActivities does not apply before the first camera event.
     */
    private var currentScaleDistanceMeters: Int = 0

    init {
        // Standalone detail mode shows one activity, so it skips location, group and tag loading
        // and only clears the loading flag.
        if (standaloneDetailMode) {
            _isLoading.value = false
        } else {
            bootstrap()
        }
    }

    companion object {
        private const val RecommendDebounceMs = 800L
        private const val RecommendDistanceThresholdMeters = 800f
        private const val RecommendZoomThreshold = 0.8f
        private const val MaxQueryScaleDistanceMeters = 20_000
        /** 地图活动默认拉取条数。 */
        private const val DefaultMapLitePageSize = 30
    }

    /**
     * Runs location, recommended groups and tags in that order inside one try. An exception skips
     * the remaining steps, but the finally block still clears loading, bumps the camera so the map
     * moves to the resolved or default center, and starts a second location sync. A non-successful
     * response leaves its list empty without an error.
     */
    private fun bootstrap() {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                val snapshot = CurrentLocationCenter.resolveSnapshotForMapEntryOrNull()
                _currentLocationSnapshot.value = snapshot
                // Fall back to a fixed default center when no location is available
                _mapCenter.value = snapshot?.toCoordinate() ?: MapCoordinate(30.6595, 104.0657)

                val groupsResponse = api.getGroupRecommend()
                if (groupsResponse.isSuccessful) {
                    _recommendedGroups.value = groupsResponse.body()?.groups ?: emptyList()
                }

                val tagsResponse = api.listActivityTags()
                if (tagsResponse.isSuccessful) {
                    _activityTags.value = tagsResponse.body()?.tags ?: emptyList()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                _isLoading.value = false
                bumpProgrammaticCamera()

                // A separate coroutine so the extra sync does not delay bootstrap's completion;
                // with applyToMapCenter false it updates the snapshot without moving the camera
                // the user may already be panning.
                viewModelScope.launch {
                    syncCurrentLocationSnapshot(applyToMapCenter = false)
                }
            }
        }
    }

    /**
     * Cancels any pending debounced reload and, unless a keyword is active, reloads pins at the
     * current center, zoom and radius. force=true bypasses the movement threshold, but the
     * zoom-out cutoff inside fetchMapActivities still applies when no tag is selected.
     */
    fun refresh() {
        recommendDebounceJob?.cancel()
        viewModelScope.launch {
            if (_searchKeyword.value.trim().isNotEmpty()) return@launch
            fetchMapActivities(
                _mapCenter.value,
                currentCameraZoom,
                currentQueryRadiusMeters,
                true,
            )
        }
    }

    /**
     * Returns null without touching any state when no location can be resolved; otherwise stores
     * the snapshot and returns it. Only with applyToMapCenter true does it recenter the map and
     * bump the camera generation.
     */
    suspend fun syncCurrentLocationSnapshot(applyToMapCenter: Boolean = false): CurrentLocationSnapshot? {
        val snapshot = CurrentLocationCenter.resolveSnapshotForMapEntryOrNull() ?: return null
        _currentLocationSnapshot.value = snapshot
        if (applyToMapCenter) {
            _mapCenter.value = snapshot.toCoordinate()
            bumpProgrammaticCamera()
        }
        return snapshot
    }

    /**
     * Called when the camera settles. Zoom, scale, radius and center are recorded before any early
     * return, so a later refresh or tag toggle uses the latest camera even while a search blocks
     * reloads. Example: a 300 m pan with a zoom change of 0.5 passes neither threshold and does
     * nothing; a 900 m pan schedules a reload 800 ms later unless another idle event replaces it
     * first.
     */
    fun onMapCameraIdle(
        centerLat: Double,
        centerLng: Double,
        zoom: Float,
        scaleDistanceMeters: Int,
        queryRadiusMeters: Int,
    ) {
        val center = MapCoordinate(centerLat, centerLng)
        currentCameraZoom = zoom
        currentScaleDistanceMeters = scaleDistanceMeters
        currentQueryRadiusMeters = queryRadiusMeters
        _mapCenter.value = center

        if (_searchKeyword.value.trim().isNotEmpty()) return
        // Zoomed out too far: clear the map activities instead of loading
        if (scaleDistanceMeters > 20000) {
            // Cancels any pending reload so it cannot refill the pins that are cleared here.
            recommendDebounceJob?.cancel()
            _isLoading.value = false
            if (_mapActivities.value.isNotEmpty()) _mapActivities.value = emptyList()
            dismissActivityCard()
            // Clearing the baseline makes shouldReloadFor return true on the next camera event
            // that is back within range, so pins reload even if the camera returns to the old
            // center.
            lastRecommendCenter = null
            lastRecommendZoom = null
            return
        }
        // Checked before scheduling so small drifts of the camera do not cancel and restart a
        // pending reload.
        if (!shouldReloadFor(center, zoom)) return

        recommendDebounceJob?.cancel()
        // Debounce reloads while the camera keeps settling
        recommendDebounceJob = viewModelScope.launch {
            delay(800L)
            // force=false makes fetchMapActivities compare against the baseline again when the
            // delay ends, so a load that finished in the meantime can make this one redundant.
            fetchMapActivities(center, zoom, queryRadiusMeters, false)
        }
    }

    /**
     * Keeps the quick tag only while the trimmed keyword still equals it, so typing anything else
     * drops the category filter. Results are cleared only for blank text; any other text keeps the
     * old results until submitSearch runs.
     */
    fun onSearchKeywordChanged(keyword: String) {
        _searchKeyword.value = keyword
        if (_selectedQuickTag.value != keyword.trim()) {
            _selectedQuickTag.value = null
        }
        if (keyword.isBlank()) {
            _searchResults.value = emptyList()
        }
    }

    /**
     * With an empty trimmed keyword this clears results and falls back to a normal pin reload,
     * which refresh then allows because no keyword is active.
     */
    fun submitSearch() {
        recommendDebounceJob?.cancel()
        viewModelScope.launch {
            val keyword = _searchKeyword.value.trim()
            if (keyword.isEmpty()) {
                _searchResults.value = emptyList()
                refresh()
                return@launch
            }
            searchActivities(keyword, _mapCenter.value)
        }
    }

    /**
     * Resets keyword, results, quick tag and category list before refreshing, so the refresh runs
     * in plain nearby mode and is not blocked by the keyword guard.
     */
    fun clearSearch() {
        recommendDebounceJob?.cancel()
        _searchKeyword.value = ""
        _searchResults.value = emptyList()
        _selectedQuickTag.value = null
        _categoryActivityListState.value = GoPlayCategoryActivityListState()
        viewModelScope.launch { refresh() }
    }

    /** Clears only the search results, keeping the search text and quick filter. */
    fun clearSearchResults() {
        _searchResults.value = emptyList()
    }

    /**
     * Choosing the selected tag again acts as clearSearch. Choosing a new tag clears the keyword,
     * so the keyword guard in refresh and onMapCameraIdle no longer blocks loads, resets the
     * category list, then force-loads the first category page, focuses the first pin with
     * coordinates and asks the screen to show the list panel.
     */
    fun toggleQuickTag(tag: String) {
        val normalized = tag.trim()
        if (normalized.isBlank()) return
        if (_selectedQuickTag.value == normalized) {
            clearSearch()
            return
        }

        recommendDebounceJob?.cancel()
        _selectedQuickTag.value = normalized
        _searchKeyword.value = ""
        _searchResults.value = emptyList()
        _categoryActivityListState.value = GoPlayCategoryActivityListState(category = normalized)
        viewModelScope.launch {
            fetchMapActivities(
                center = _mapCenter.value,
                zoom = currentCameraZoom,
                radiusMeters = currentQueryRadiusMeters,
                force = true,
                focusFirst = true,
                showListPanel = true
            )
        }
    }

    /**
     * Replaces the pins with the chosen result alone, so the map shows just that activity while
     * its card opens.
     */
    fun selectSearchResult(activity: GoPlayActivityItemDto) {
        val lite = activity.toMapLite()
        _mapActivities.value = listOf(lite)
        selectActivityOnMap(lite)
    }

    /**
     * Opens the card for a pin and loads its detail. Reselecting a pin whose detail is already
     * loaded does nothing, but the same id while the detail is still null starts a new request.
     * Example: pin A gets generation 5, then pin B gets 6; when A's response arrives it sees 6,
     * returns, and leaves B's state alone.
     */
    fun selectActivityOnMap(lite: GoPlayActivityMapLiteDto) {
        val requestedId = lite.activityID.trim()
        if (requestedId.isBlank()) return
        if (
            _selectedMapLite.value?.activityID?.trim() == requestedId &&
            _selectedActivityDetail.value?.activityID?.trim() == requestedId
        ) return

        val generation = activityDetailRequestGeneration.incrementAndGet()
        // The card fields are reset before the request, so the previous activity's detail and host
        // tags are never shown next to the new pin.
        _selectedMapLite.value = lite
        _selectedActivityDetail.value = null
        _activityHostDisplayIdentityTags.value = emptyList()
        _detailLoading.value = true
        viewModelScope.launch {
            try {
                val resp = api.getActivityDetail(requestedId)
                // A newer selection has superseded this request.
                if (!isLatestActivityDetailRequest(generation)) return@launch
                if (resp.isSuccessful) {
                    val detail = resp.body()
                    _selectedActivityDetail.value = detail
                    // The detail goes into the cache as well, so later join and payment lookups
                    // for this id need no request.
                    cacheMapActivityDetail(detail)
                    fetchHostDisplayIdentityTagsForDetail(detail)
                } else {
                    // dismissActivityCard also bumps the generation, so any older request still
                    // running is made stale too.
                    dismissActivityCard()
                }
            } catch (_: Exception) {
                if (isLatestActivityDetailRequest(generation)) dismissActivityCard()
            } finally {
                // Only the latest request clears the loading flag, so a stale request finishing
                // late cannot hide the spinner of a newer one.
                if (isLatestActivityDetailRequest(generation)) _detailLoading.value = false
            }
        }
    }

    /**
     * Opens a card from an activity id alone. A placeholder pin carrying only the id is set first
     * so the card can show loading and refreshActivityDetail can match the id; once the detail
     * arrives the pin is rebuilt from it and the map is centered on its coordinates.
     */
    fun openActivityDetail(activityId: String) {
        val trimmed = activityId.trim()
        if (trimmed.isBlank()) return

        val sameSelection = _selectedMapLite.value?.activityID?.trim() == trimmed &&
            _selectedActivityDetail.value?.activityID?.trim() == trimmed
        if (sameSelection) return

        val generation = activityDetailRequestGeneration.incrementAndGet()
        _selectedMapLite.value = GoPlayActivityMapLiteDto(
            activityID = trimmed,
            name = "",
            geo = null,
            location = null,
            avatar = null
        )
        _selectedActivityDetail.value = null
        _activityHostDisplayIdentityTags.value = emptyList()
        _detailLoading.value = true
        viewModelScope.launch {
            try {
                val detailResponse = api.getActivityDetail(trimmed)
                if (!isLatestActivityDetailRequest(generation)) return@launch

                if (detailResponse.isSuccessful) {
                    val detail = detailResponse.body()
                    _selectedActivityDetail.value = detail
                    cacheMapActivityDetail(detail)
                    fetchHostDisplayIdentityTagsForDetail(detail)
                    // Read before the null check so that a successful response with an empty body
                    // still falls through without recentering.
                    val centerGeo = detail?.geo
                    val titleImage = detail?.titleImages?.firstOrNull()
                    if (detail != null) {
                        _selectedMapLite.value = GoPlayActivityMapLiteDto(
                            activityID = detail.activityID,
                            name = detail.name,
                            geo = detail.geo,
                            location = detail.geoName,
                            avatar = titleImage,
                            startTime = detail.startTime
                        )
                    }
                    // geo is stored as [longitude, latitude]
                    if (centerGeo != null && centerGeo.size >= 2) {
                        _mapCenter.value = com.belleria.core.common.integration.MapCoordinate(
                            latitude = centerGeo[1],
                            longitude = centerGeo[0]
                        )
                        // The camera generation is bumped so the map moves even when the computed
                        // center equals the current one.
                        bumpProgrammaticCamera()
                    }
                } else {
                    dismissActivityCard()
                }
            } catch (e: Exception) {
                if (isLatestActivityDetailRequest(generation)) {
                    dismissActivityCard()
                }
            } finally {
                if (isLatestActivityDetailRequest(generation)) {
                    _detailLoading.value = false
                }
            }
        }
    }

    /**
     * Warms the detail cache for visible pins. Ids are trimmed, blanks dropped and duplicates
     * removed, then ids already cached or loading are skipped as of the time of the call. A failed
     * or non-successful prefetch caches nothing, so a later call retries that id.
     */
    fun prefetchMapActivityDetails(activities: List<GoPlayActivityMapLiteDto>) {
        activities
            .map { it.activityID.trim() }
            .filter { it.isNotEmpty() }
            .distinct()
            .filterNot { aid ->
                _mapActivityDetailCache.value.containsKey(aid) ||
                    _mapActivityDetailLoadingIds.value.contains(aid)
            }
            .forEach { aid ->
                viewModelScope.launch {
                    // Marked inside the coroutine and removed in finally, so the id leaves the
                    // loading set whether the request succeeds, fails or throws.
                    _mapActivityDetailLoadingIds.value += aid
                    try {
                        val response = api.getActivityDetail(aid)
                        if (response.isSuccessful) {
                            cacheMapActivityDetail(response.body())
                        }
                    } catch (e: Exception) {
                        // Prefetch failures are ignored
                    } finally {
                        _mapActivityDetailLoadingIds.value -= aid
                    }
                }
            }
    }

    /**
     * Join entry point. It refuses while another join or leave runs or while the insurant sheet is
     * open. The detail comes from the selected card or the cache, otherwise from the network, and
     * decides between opening the insurant sheet and submitting straight away.
     */
    fun joinActivity(activityId: String) {
        val trimmed = activityId.trim()
        if (trimmed.isBlank() || _joiningActivityId.value != null) return
        if (_applyInsurantSheet.value.visible) return

        _joiningActivityId.value = trimmed
        viewModelScope.launch {
            val detail = try {
                resolveActivityDetailForJoin(trimmed)
                    ?: fetchActivityDetailForJoin(trimmed)
            } finally {
                // Released before the next step because openApplyInsurantSheet uses its own
                // loading state and submitJoinActivity takes the lock again.
                _joiningActivityId.value = null
            }
            if (detail == null) {
                _events.emit(GoPlayEvent.Toast("加载活动信息失败，请稍后重试"))
                return@launch
            }
            // Activities that need insured-person data at apply time go through the sheet;
            // submission then happens from confirmApplyInsurantSheet.
            if (detail.requiresInsurantAtApply()) {
                openApplyInsurantSheet(trimmed, detail)
                return@launch
            }
            submitJoinActivity(trimmed, insurance = null)
        }
    }

    /**
     * Closing is refused while submitting, so the result of the running submission still finds the
     * sheet it belongs to.
     */
    fun dismissApplyInsurantSheet() {
        val state = _applyInsurantSheet.value
        if (state.submitting) return
        _applyInsurantSheet.value = GoPlayApplyInsurantSheetState()
    }

    /**
     * Clears per-field and product errors only; submitError and insuranceProductsError are kept.
     */
    fun clearApplyInsurantFieldErrors() {
        _applyInsurantSheet.update { state ->
            state.copy(
                productError = null,
                nameError = null,
                cardTypeError = null,
                cardNoError = null,
                emailError = null,
                birthdayError = null,
                genderError = null
            )
        }
    }

    /**
     * Validates the sheet form and either shows field errors, asks for a product, parks the
     * request behind a refund acknowledgement, or submits. It does nothing while the sheet is
     * hidden, loading or already submitting.
     */
    fun confirmApplyInsurantSheet(form: GoPlayApplyInsurantForm) {
        val current = _applyInsurantSheet.value
        if (!current.visible || current.loading || current.submitting) return
        // Normalized once so that validation and the request both see the same card type.
        val normalizedCardType = GoPlayInsurantCardTypes.normalize(form.cardType)
        // Fields are trimmed and the card number upper-cased before validation; a gender that does
        // not normalize becomes an empty string.
        val validated = GoPlayApplyInsurantForm(
            cardType = normalizedCardType,
            name = form.name.trim(),
            cardNo = form.cardNo.trim().uppercase(),
            email = form.email.trim(),
            birthday = form.birthday.trim(),
            gender = GoPlayInsurantGender.normalize(form.gender).orEmpty()
        )
        // Field errors from validation replace the previous ones, while a product error set
        // earlier stays until the next submission clears it.
        val validation = validateGoPlayApplyInsurantForm(validated)
        if (validation.hasError) {
            _applyInsurantSheet.update { state ->
                state.copy(
                    nameError = validation.nameError,
                    cardTypeError = validation.cardTypeError,
                    cardNoError = validation.cardNoError,
                    emailError = validation.emailError,
                    birthdayError = validation.birthdayError,
                    genderError = validation.genderError
                )
            }
            return
        }

        val activityId = current.activityId.trim()
        val selectedProductCode = current.selectedProductCode?.trim().orEmpty()
        if (activityId.isBlank()) return
        // A product must be chosen; the check comes after field validation, so field errors are
        // shown first.
        if (selectedProductCode.isBlank()) {
            _applyInsurantSheet.update { it.copy(productError = "请选择保障方案") }
            return
        }

        // For an identity card the request leaves out birthday and gender; other card types send
        // both.
        val insuranceRequest = if (GoPlayInsurantCardTypes.isIdentityCard(normalizedCardType)) {
            GoPlayApplyInsuranceRequest(
                productCode = selectedProductCode,
                name = validated.name,
                cardType = normalizedCardType,
                cardNo = validated.cardNo,
                email = validated.email
            )
        } else {
            GoPlayApplyInsuranceRequest(
                productCode = selectedProductCode,
                name = validated.name,
                cardType = normalizedCardType,
                cardNo = validated.cardNo,
                email = validated.email,
                birthday = validated.birthday,
                gender = validated.gender
            )
        }

        // A product whose resolvedRefundDesc is non-null needs the user to acknowledge it. The
        // request is stored in the sheet state and sent by confirmApplyInsuranceRefundAck.
        val selectedProduct = current.insuranceProducts.firstOrNull { it.code?.trim() == selectedProductCode }
        val refundAckDescription = selectedProduct?.resolvedRefundDesc()
        if (refundAckDescription != null) {
            _applyInsurantSheet.update {
                it.copy(
                    pendingInsuranceSubmit = insuranceRequest,
                    pendingRefundDesc = refundAckDescription
                )
            }
            return
        }

        submitApplyInsurant(activityId, insuranceRequest)
    }

    /**
     * Sends the request parked by confirmApplyInsurantSheet. The pending fields are cleared before
     * submitting, so a second tap finds nothing to send.
     */
    fun confirmApplyInsuranceRefundAck() {
        val current = _applyInsurantSheet.value
        if (!current.visible || current.loading || current.submitting) return
        val pending = current.pendingInsuranceSubmit ?: return
        val activityId = current.activityId.trim()
        if (activityId.isBlank()) return
        _applyInsurantSheet.update {
            it.copy(
                pendingInsuranceSubmit = null,
                pendingRefundDesc = null
            )
        }
        submitApplyInsurant(activityId, pending)
    }

    /**
     * Drops the parked request but keeps the sheet and form open so the user can change the
     * product.
     */
    fun dismissApplyInsuranceRefundAck() {
        _applyInsurantSheet.update {
            it.copy(pendingInsuranceSubmit = null, pendingRefundDesc = null)
        }
    }

    /**
     * Clears every error and the parked request, marks the sheet as submitting, then runs the
     * join. Afterwards the submitting flag is reset only if the sheet still belongs to this
     * activity and is visible, and a successful join resets the sheet completely.
     */
    private fun submitApplyInsurant(activityId: String, insuranceRequest: GoPlayApplyInsuranceRequest) {
        _applyInsurantSheet.update {
            it.copy(
                submitting = true,
                productError = null,
                submitError = null,
                nameError = null,
                cardTypeError = null,
                cardNoError = null,
                emailError = null,
                birthdayError = null,
                genderError = null,
                pendingRefundDesc = null,
                pendingInsuranceSubmit = null
            )
        }
        viewModelScope.launch {
            // submitJoinActivity catches its own exceptions and returns false, so the finally
            // block here mainly covers cancellation.
            val success = try {
                submitJoinActivity(activityId = activityId, insurance = insuranceRequest)
            } finally {
                _applyInsurantSheet.update { state ->
                    if (state.activityId == activityId && state.visible) {
                        state.copy(submitting = false)
                    } else {
                        state
                    }
                }
            }
            if (success) {
                _applyInsurantSheet.value = GoPlayApplyInsurantSheetState()
            }
        }
    }

    /**
     * A blank code becomes null, meaning no product is selected; any product error is cleared.
     */
    fun selectApplyInsuranceProduct(productCode: String) {
        _applyInsurantSheet.update {
            it.copy(selectedProductCode = productCode.trim().ifEmpty { null }, productError = null)
        }
    }

    /**
     * Shows the sheet in a loading state at once, then loads products and the latest
     * insured-person data. The results are applied only if the sheet is still open for the same
     * activity, and the first product with a non-blank code becomes the default selection.
     */
    private fun openApplyInsurantSheet(activityId: String, detail: GoPlayActivityDetailDto) {
        _applyInsurantSheet.value = GoPlayApplyInsurantSheetState(
            visible = true,
            activityId = activityId,
            activityPriceFen = detail.joinButtonPriceFen(),
            loading = true
        )
        viewModelScope.launch {
            // Both requests start before either is awaited, so they run concurrently and the sheet
            // waits for the slower one.
            val productsDeferred = async { loadInsuranceProducts(activityId) }
            val latestInfoDeferred = async { loadLatestInsurantInfo(activityId) }
            val products = productsDeferred.await()
            val latestInfo = latestInfoDeferred.await()
            val defaultProduct = products.firstOrNull()
            _applyInsurantSheet.update {
                if (!it.visible || it.activityId != activityId) {
                    it
                } else {
                    it.copy(
                        loading = false,
                        insuranceProducts = products,
                        insuranceProductsError = if (products.isEmpty()) "暂无可选保障方案" else null,
                        selectedProductCode = defaultProduct?.code?.trim()?.takeIf { code -> code.isNotEmpty() },
                        cardType = GoPlayInsurantCardTypes.normalize(latestInfo?.idCardType),
                        name = latestInfo?.name?.trim().orEmpty(),
                        cardNo = latestInfo?.idCardNo?.trim().orEmpty(),
                        email = latestInfo?.email?.trim().orEmpty(),
                        birthday = latestInfo?.birthday?.trim().orEmpty(),
                        gender = GoPlayInsurantGender.normalize(latestInfo?.gender).orEmpty()
                    )
                }
            }
        }
    }

    /**
     * Prefers the open card's detail, then the cache; both lookups use the trimmed id. Returns
     * null when neither has it.
     */
    private fun resolveActivityDetailForJoin(activityId: String): GoPlayActivityDetailDto? {
        val normalizedId = activityId.trim()
        return _selectedActivityDetail.value?.takeIf { it.activityID.trim() == normalizedId }
            ?: _mapActivityDetailCache.value[normalizedId]
    }

    /**
     * Fetches and caches the detail, updating the open card only when it already shows this
     * activity. Non-successful responses and exceptions both give null, which joinActivity reports
     * as a load failure.
     */
    private suspend fun fetchActivityDetailForJoin(activityId: String): GoPlayActivityDetailDto? {
        return try {
            val response = api.getActivityDetail(activityId)
            if (response.isSuccessful) {
                val dto = response.body().also { cacheMapActivityDetail(it) }
                if (_selectedActivityDetail.value?.activityID?.trim() == activityId.trim()) {
                    _selectedActivityDetail.value = dto
                }
                dto
            } else {
                null
            }
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Sends the apply request and returns true once the server accepts it, including when payment
     * is still needed. It holds the join lock for its whole run and releases it in finally, even
     * on exceptions.
     */
    private suspend fun submitJoinActivity(
        activityId: String,
        insurance: GoPlayApplyInsuranceRequest?,
    ): Boolean {
        val normalizedId = activityId.trim()
        if (normalizedId.isBlank()) return false
        _joiningActivityId.value = normalizedId
        try {
            val response = api.applyActivity(
                activityID = normalizedId,
                body = GoPlayApplyActivityRequest(insurance = insurance),
            )
            if (!response.isSuccessful) {
                _events.emit(GoPlayEvent.Toast(senseNetErrorMessage(response, "加入失败，请稍后重试")))
                return false
            }
            val applyBody = response.body()
            // Missing fields become empty strings so that one blank check covers both null and
            // blank values.
            val orderNo = applyBody?.orderNo?.trim().orEmpty()
            val insureUrl = applyBody?.insureUrl?.trim().orEmpty()
            // Only a positive order id counts. Example: orderId 0 or null becomes an empty string,
            // so a response that needs payment is rejected as incomplete order information.
            val orderId = applyBody?.orderId?.takeIf { it > 0L }?.toString().orEmpty()
            // Either the needPay flag or a non-blank order number routes to payment, and both an
            // order number and a valid order id are then required.
            if (applyBody?.needPay == true || orderNo.isNotBlank()) {
                if (orderNo.isBlank() || orderId.isBlank()) {
                    _events.emit(GoPlayEvent.Toast("订单信息不完整，请稍后重试"))
                    return false
                }
                val detail = resolveActivityDetailForJoin(normalizedId)
                // The price comes from the selected or cached detail and is null when neither
                // holds this activity.
                val priceFen = detail?.goPlayTotalPriceFen()
                val insureUrlResolved = insureUrl.takeIf { it.isNotEmpty() }
                navigateAfterApplyNeedsPay(orderNo, orderId, normalizedId, priceFen, insureUrlResolved)
                return true
            }
            // Standalone mode asks the screen to return to the list before the success toast and
            // skips the detail and pin refresh.
            if (standaloneDetailMode) {
                _events.emit(GoPlayEvent.ReturnToGoPlayList)
                _events.emit(GoPlayEvent.Toast("报名成功"))
                return true
            }
            // A failed detail refresh does not fail the join.
            try {
                refreshActivityDetail(normalizedId)
            } catch (_: Exception) {
            }
            // Reloads map pins so join counts change; refresh itself skips this while a keyword is
            // active.
            refresh()
            _events.emit(GoPlayEvent.Toast("已加入活动"))
            return true
        } catch (_: Exception) {
            _events.emit(GoPlayEvent.Toast("加入失败，请稍后重试"))
            return false
        } finally {
            _joiningActivityId.value = null
        }
    }

    fun clearPendingInsurancePayAfterCheck() {
        _pendingInsurancePayAfterCheck.value = null
    }

    /**
     * Clears the pending order before emitting, so a repeated tap does nothing; navigation goes
     * straight to order payment without asking again.
     */
    fun confirmInsurancePayAfterCheck() {
        val pending = _pendingInsurancePayAfterCheck.value ?: return
        _pendingInsurancePayAfterCheck.value = null
        viewModelScope.launch {
            _events.emit(
                GoPlayEvent.NavigateToOrderPay(
                    orderNo = pending.orderNo,
                    orderId = pending.orderId,
                    activityId = pending.activityId,
                    activityPriceFen = pending.activityPriceFen,
                )
            )
        }
    }

    /**
     * 有保险链接走保险确认，否则按参与申请规则决定是否先弹窗再跳支付。
     */
    private suspend fun navigateAfterApplyNeedsPay(
        orderNo: String,
        orderId: String,
        activityId: String,
        activityPriceFen: Long?,
        insuranceConfirmUrl: String?,
    ) {
        // A non-blank insurance URL always leads to insurance confirmation and never sets the
        // pending payment dialog.
        if (!insuranceConfirmUrl.isNullOrBlank()) {
            _events.emit(
                GoPlayEvent.NavigateToInsuranceConfirm(
                    insureUrl = insuranceConfirmUrl,
                    orderNo = orderNo,
                    orderId = orderId,
                    activityId = activityId,
                    activityPriceFen = activityPriceFen,
                )
            )
            return
        }
        emitNavigateToOrderPayOrInsuranceConfirm(
            orderNo = orderNo,
            orderId = orderId,
            activityId = activityId,
            activityPriceFen = activityPriceFen,
        )
    }

    /** 无保险链接时：参与申请开启则先弹窗，否则直给支付 */
    private suspend fun emitNavigateToOrderPayOrInsuranceConfirm(
        orderNo: String,
        orderId: String,
        activityId: String,
        activityPriceFen: Long?,
    ) {
        // A detail that is not cached counts as not requiring an insured person. Whether to
        // confirm first is decided by GoPlayParticipantInsuranceDialog.shouldConfirmBeforePay, and
        // on confirmation the order is parked in pendingInsurancePayAfterCheck instead of
        // navigating.
        val detail = resolveActivityDetailForJoin(activityId)
        val insurantRequired = detail?.requiresInsurantAtApply() == true
        if (GoPlayParticipantInsuranceDialog.shouldConfirmBeforePay(insurantRequired)) {
            _pendingInsurancePayAfterCheck.value = GoPlayPendingActivityOrderPay(
                orderNo = orderNo,
                orderId = orderId,
                activityId = activityId,
                activityPriceFen = activityPriceFen,
            )
            return
        }
        _events.emit(
            GoPlayEvent.NavigateToOrderPay(
                orderNo = orderNo,
                orderId = orderId,
                activityId = activityId,
                activityPriceFen = activityPriceFen,
            )
        )
    }

    fun clearCancelRefundConfirm() {
        _cancelRefundConfirm.value = null
    }

    /**
     * 退出/退款前：计算政策并弹出二次确认；无明细则直接请求接口。
     */
    fun requestCancelRefundConfirm(detail: GoPlayActivityDetailDto, isRefund: Boolean) {
        viewModelScope.launch {
            // A null breakdown skips confirmation and acts at once; the raw activityID is passed
            // because applyActivityRefund and leaveActivity trim it themselves.
            val breakdown = buildCancelRefundBreakdown(detail, isRefund) ?: run {
                if (isRefund) applyActivityRefund(detail.activityID) else leaveActivity(detail.activityID)
                return@launch
            }
            _cancelRefundConfirm.value = breakdown
        }
    }

    /**
     * The dialog is cleared before acting, so a second tap finds no breakdown; isRefund picks
     * between refund and leave.
     */
    fun confirmCancelRefundAction() {
        val b = _cancelRefundConfirm.value ?: return
        _cancelRefundConfirm.value = null
        if (b.isRefund) {
            applyActivityRefundFromBreakdown(b)
        } else {
            leaveActivityFromBreakdown(b)
        }
    }

    /**
     * Re-checks the breakdown's id so a blank id never reaches the refund request.
     */
    private fun applyActivityRefundFromBreakdown(b: GoPlayCancelRefundBreakdown) {
        val trimmed = b.activityId.trim()
        if (trimmed.isBlank()) return
        applyActivityRefund(trimmed)
    }

    private fun leaveActivityFromBreakdown(b: GoPlayCancelRefundBreakdown) {
        val trimmed = b.activityId.trim()
        if (trimmed.isBlank()) return
        leaveActivity(trimmed)
    }

    /**
     * Public suspend wrapper so screens can compute the breakdown themselves; the work is done by
     * buildGoPlayCancelRefundBreakdown with this ViewModel's API.
     */
    suspend fun buildCancelRefundBreakdown(
        detail: GoPlayActivityDetailDto,
        isRefund: Boolean,
    ): GoPlayCancelRefundBreakdown? =
        buildGoPlayCancelRefundBreakdown(api, detail, isRefund)

    /** Toast：通过 [GoPlayEvent.Toast] 发出。 */

    fun showToastMessage(message: String) {
        // Blank messages are dropped and the emitted text is the trimmed one.
        val normalized = message.trim()
        if (normalized.isBlank()) return
        viewModelScope.launch {
            _events.emit(GoPlayEvent.Toast(message = normalized))
        }
    }

    /**
     * Checks an existing order before paying. A non-numeric or non-positive order id gives an
     * expired alert and a quiet detail refresh. Otherwise the order status is fetched: a pending
     * order goes on to payment without a refresh, while paid or invalid orders give an alert and
     * then a refresh. Example: orderId "abc" parses to null and takes the expired path.
     */
    fun beginPayPendingActivityApply(activityId: String, orderNo: String, orderId: String) {
        val id = activityId.trim()
        val no = orderNo.trim()
        val oid = orderId.trim()
        if (id.isBlank() || no.isBlank()) return
        closeVerificationDialog()
        viewModelScope.launch {
            // Compared with the trimmed id without trimming activityID, and only the open card's
            // detail is used, not the cache.
            val detail = _selectedActivityDetail.value?.takeIf { it.activityID == id }
            val priceFen = detail?.goPlayTotalPriceFen()
            val orderIdNum = oid.toLongOrNull()
            if (orderIdNum == null || orderIdNum <= 0L) {
                _events.emit(
                    GoPlayEvent.OrderPayStatusAlert(
                        message = "订单已过期，请重试",
                        activityId = id,
                    )
                )
                refreshActivityDetailSilently(id)
                return@launch
            }
            // Any failure of the order request gives a null envelope and so a null status;
            // resolveGoPlayOrderPayCheckOutcome decides which outcome that maps to.
            val orderEnv = runCatching { orderApi.getOrderDetail(oid) }.getOrNull()
            // orderStatus takes precedence, and outerStatus is used only when orderStatus is null.
            val status = orderEnv?.data?.orderStatus ?: orderEnv?.data?.outerStatus
            when (resolveGoPlayOrderPayCheckOutcome(status)) {
                GoPlayOrderPayCheckOutcome.PENDING_PAYMENT -> {
                    emitNavigateToOrderPayOrInsuranceConfirm(
                        orderNo = no,
                        orderId = oid,
                        activityId = id,
                        activityPriceFen = priceFen,
                    )
                    return@launch
                }
                GoPlayOrderPayCheckOutcome.ALREADY_PAID, GoPlayOrderPayCheckOutcome.EXPIRED_OR_INVALID -> {
                    val outcome = resolveGoPlayOrderPayCheckOutcome(status)
                    _events.emit(
                        GoPlayEvent.OrderPayStatusAlert(
                            message = goPlayOrderPayStatusAlertMessage(outcome),
                            activityId = id,
                        )
                    )
                }
            }
            refreshActivityDetailSilently(id)
        }
    }

    /** 为待付款的报名关闭核销弹窗，并跳转到订单支付或保险确认页。 */
    fun payPendingActivityApply(activityId: String, orderNo: String, orderId: String) {
        val aid = activityId.trim()
        val ono = orderNo.trim()
        if (aid.isBlank() || ono.isBlank()) return
        closeVerificationDialog()
        viewModelScope.launch {
            val activityPriceFen =
                _selectedActivityDetail.value
                    ?.takeIf { it.activityID == aid }
                    ?.goPlayTotalPriceFen()
            emitNavigateToOrderPayOrInsuranceConfirm(
                orderNo = ono,
                orderId = orderId.trim(),
                activityId = aid,
                activityPriceFen = activityPriceFen,
            )
        }
    }

    /**
     * Swallows any failure of the refresh, for callers where a stale detail is acceptable.
     */
    private suspend fun refreshActivityDetailSilently(activityId: String) {
        runCatching { refreshActivityDetail(activityId) }
    }

    /**
     * Shares the join lock, so leave and join can never run at once. A failed detail refresh does
     * not turn a successful leave into an error, and standalone mode skips the pin reload.
     */
    fun leaveActivity(activityId: String) {
        val aid = activityId.trim()
        if (aid.isBlank() || _joiningActivityId.value != null) return
        viewModelScope.launch {
            _joiningActivityId.value = aid
            try {
                val res = api.cancelApplyActivity(aid)
                if (!res.isSuccessful) {
                    _events.emit(GoPlayEvent.Toast(senseNetErrorMessage(res, "退出失败，请稍后重试")))
                    return@launch
                }
                // 退出已成功，刷新详情失败不影响结果
                try {
                    refreshActivityDetail(aid)
                } catch (_: Exception) {
                }
                if (!standaloneDetailMode) refresh()
                _events.emit(GoPlayEvent.Toast("已退出活动"))
            } catch (_: Exception) {
                _events.emit(GoPlayEvent.Toast("退出失败，请稍后重试"))
            } finally {
                _joiningActivityId.value = null
            }
        }
    }

    /**
     * Also clears the loading flag, so the loading indicator is hidden together with the code.
     */
    fun clearVerificationPayload() {
        _verificationPayload.value = null
        _verificationLoading.value = false
    }

    /**
     * Stops the poll first so it cannot run one more refresh, then clears the dialog's activity id
     * and payload.
     */
    fun closeVerificationDialog() {
        stopVerificationDetailPoll()
        _verificationDialogVisible.value = false
        _verificationDialogActivityId.value = null
        clearVerificationPayload()
    }

    /**
     * Clears any earlier payload so an old code is never shown, starts the completion poll, and
     * loads the code after refreshing the location snapshot.
     */
    fun openVerificationDialog(activityId: String) {
        val aid = activityId.trim()
        if (aid.isBlank()) return
        _verificationDialogActivityId.value = aid
        _verificationDialogVisible.value = true
        _verificationPayload.value = null
        startVerificationDetailPoll(aid)
        viewModelScope.launch {
            syncCurrentLocationSnapshot()
            loadApplyVerificationCode(aid)
        }
    }

    private fun stopVerificationDetailPoll() {
        verificationDetailPollJob?.cancel()
        verificationDetailPollJob = null
    }

    // Polls the activity detail while the verification dialog is open until the apply is verified.
    private fun startVerificationDetailPoll(activityId: String) {
        // Cancels any earlier poll so only one poll runs at a time.
        stopVerificationDetailPoll()
 verificationDetailPollJob = viewModelScope.launch {
            // The first check comes 4 s after opening, and the loop condition is read again after
            // every delay.
            delay(4000)
            while (_verificationDialogVisible.value) {
                refreshActivityDetailSilently(activityId)
                // Depends on refreshActivityDetail having updated the selected detail, which
                // happens only while the selected pin has this activity id.
                if (_selectedActivityDetail.value?.myApplyVerified == true) {
                    onParticipantVerificationCompleted(activityId)
                    return@launch
                }
                delay(4000)
            }
        }
    }

    /**
     * When called from the poll, stopVerificationDetailPoll cancels the very coroutine running
     * this code. The NonCancellable block lets the final refresh and the completion toast still
     * run despite that.
     */
    private suspend fun onParticipantVerificationCompleted(activityId: String) {
        stopVerificationDetailPoll()
        closeVerificationDialog()
        withContext(NonCancellable) {
            refreshActivityDetailSilently(activityId)
            _events.emit(GoPlayEvent.Toast("已核销"))
        }
    }

    /**
     * Reloads the code for the dialog's activity; nothing happens once the dialog has been closed.
     */
    fun refreshApplyVerificationCode() {
        val activityId = _verificationDialogActivityId.value?.trim().orEmpty()
        if (activityId.isBlank()) return
        loadApplyVerificationCode(activityId)
    }

    /**
     * Loads the participant's verification code; only one load runs at a time. A location is
     * required, and a server reply that the apply is already verified closes the dialog instead of
     * showing a code. A payload inside the radius without QR content is still stored, and a toast
     * is shown.
     */
    fun loadApplyVerificationCode(activityId: String) {
        val id = activityId.trim()
        if (id.isBlank() || _verificationLoading.value) return
        viewModelScope.launch {
            _verificationLoading.value = true
            try {
                val snapshot = syncCurrentLocationSnapshot()
                    ?: _currentLocationSnapshot.value
                // A missing snapshot and the exact point (0.0, 0.0) are both treated as no
                // location.
                if (snapshot == null || (snapshot.latitude == 0.0 && snapshot.longitude == 0.0)) {
                    if (!_verificationDialogVisible.value) {
                        _events.emit(GoPlayEvent.Toast("请开启定位后再查看核销码"))
                    }
                    return@launch
                }
                val response = api.getActivityApplyVerification(
                    id,
                    snapshot.latitude,
                    snapshot.longitude
                )
                if (!response.isSuccessful) {
                    val errorMessage = senseNetErrorMessage(response, "核销码加载失败")
                    // An error message containing the same text as the completion toast is treated
                    // as completion rather than as a failure.
                    if (errorMessage.contains("已核销")) {
                        onParticipantVerificationCompleted(id)
                    } else {
                        _events.emit(GoPlayEvent.Toast(errorMessage))
                    }
                    return@launch
                }
                val verification = response.body()
                if (verification == null) {
                    _events.emit(GoPlayEvent.Toast("核销码加载失败"))
                    return@launch
                }
                // The order status is checked before the payload is stored, so a completed apply
                // never shows its code.
                if (isGoPlayActivityOrderVerified(verification.orderStatus)) {
                    onParticipantVerificationCompleted(id)
                    return@launch
                }
                _verificationPayload.value = verification
                if (verification.withinRadius == true && verification.qrPayload.isNullOrBlank()) {
                    _events.emit(GoPlayEvent.Toast("核销码无效，请稍后重试"))
                }
            } catch (e: Exception) {
                _events.emit(GoPlayEvent.Toast("核销码加载失败"))
            } finally {
                _verificationLoading.value = false
            }
        }
    }

    fun clearHostVerifyPreview() {
        _hostVerifyPreview.value = null
        _hostVerifyPreviewError.value = null
        _hostVerifyPreviewLoading.value = false
    }

    /** Loads the verification preview for a scanned QR payload; clears the previous result first. */
    fun loadHostVerifyPreview(qrPayload: String) {
        val q = qrPayload.trim()
        if (q.isBlank()) return
        viewModelScope.launch {
            _hostVerifyPreviewLoading.value = true
            _hostVerifyPreviewError.value = null
            _hostVerifyPreview.value = null
            try {
                val resp = api.previewVerifyActivityApply(
                    body = GoPlayActivityVerifyPreviewRequest(qrPayload = q)
                )
                if (resp.isSuccessful) {
                    _hostVerifyPreview.value = resp.body()
                } else {
                    _hostVerifyPreviewError.value =
                        senseNetErrorMessage(resp, "核销码无效或已过期")
                }
            } catch (e: Exception) {
                _hostVerifyPreviewError.value = (e as? HttpException)?.let {
                    senseNetErrorMessage(it, "核销码无效或已过期")
                } ?: "核销码无效或已过期"
            } finally {
                _hostVerifyPreviewLoading.value = false
            }
        }
    }

    /** Requests a refund; the activity detail is refreshed only after a successful request. */
    fun applyActivityRefund(activityId: String) {
        // Only one refund request runs at a time; a blank id is ignored.
        val id = activityId.trim()
        if (id.isBlank() || _applyRefundSubmitting.value) return
        viewModelScope.launch {
            _applyRefundSubmitting.value = true
            try {
                val resp = api.applyActivityRefund(id)
                if (!resp.isSuccessful) {
                    _events.emit(
                        GoPlayEvent.Toast(
                            senseNetErrorMessage(resp, "申请退款失败")
                        )
                    )
                } else {
                    _events.emit(GoPlayEvent.Toast("退款申请已提交"))
                    refreshActivityDetail(id)
                }
            } catch (_: Exception) {
                _events.emit(GoPlayEvent.Toast("申请退款失败"))
            } finally {
                _applyRefundSubmitting.value = false
            }
        }
    }

    /**
     * Host scan submission; only one runs at a time. The location is required, and a (0.0, 0.0)
     * snapshot counts as missing. On success the toast reflects whether the apply was already
     * completed, the relevant detail is refreshed, and HostVerifyCompleted follows. Failures are
     * reported as alerts rather than toasts.
     */
    fun submitHostVerifyScan(qrPayload: String, refreshActivityIdOnSuccess: String?) {
        val payload = qrPayload.trim()
        if (payload.isBlank()) return
        if (_hostVerifySubmitting.value) return
        viewModelScope.launch {
            _hostVerifySubmitting.value = true
            try {
                // Fall back to the last known location when a fresh one is unavailable
                val location =
                    syncCurrentLocationSnapshot()
                        ?: _currentLocationSnapshot.value
                if (location == null || (location.latitude == 0.0 && location.longitude == 0.0)) {
                    _events.emit(GoPlayEvent.Toast("请开启定位后再验码"))
                    return@launch
                }
                val response =
                    api.verifyActivityApply(
                        body =
                            GoPlayActivityVerifyApplyRequest(
                                qrPayload = payload,
                                latitude = location.latitude,
                                longitude = location.longitude,
                            ),
                    )
                if (response.isSuccessful) {
                    val data = response.body()
                    val alreadyCompleted = data?.alreadyCompleted == true
                    _events.emit(GoPlayEvent.Toast(if (alreadyCompleted) "该报名已核销" else "验码成功，订单已完成"))
                    val activityId =
                        refreshActivityIdOnSuccess?.trim().orEmpty().ifBlank { data?.activityID?.trim().orEmpty() }
                    if (activityId.isNotBlank()) {
                        refreshActivityDetail(activityId)
                    }
                    // Emitted after the detail refresh, so collectors see the updated detail.
                    _events.emit(GoPlayEvent.HostVerifyCompleted)
                } else {
                    _events.emit(GoPlayEvent.Alert(response.senseNetErrorMessage("验码失败，请重试")))
                }
            } catch (error: Exception) {
                val message = (error as? HttpException)?.senseNetErrorMessage("验码失败，请重试") ?: "验码失败，请重试"
                _events.emit(GoPlayEvent.Alert(message))
            } finally {
                _hostVerifySubmitting.value = false
            }
        }
    }

    /**
     * Clears the previous list before loading, so another activity's applies are never shown while
     * this one loads.
     */
    fun openHostAppliesList(activityId: String) {
        val safeActivityId = activityId.trim()
        if (safeActivityId.isBlank()) return
        _hostAppliesActivityId.value = safeActivityId
        _hostAppliesVisible.value = true
        _hostAppliesAllItems.value = emptyList()
        _hostAppliesVisibleCount.value = 0
        loadHostApplies(activityId = safeActivityId, reset = true)
    }

    /**
     * Clearing the activity id makes any load still in flight discard its response. Resetting the
     * loading flag lets the next open start a load at once.
     */
    fun closeHostAppliesList() {
        _hostAppliesVisible.value = false
        _hostAppliesActivityId.value = null
        _hostAppliesAllItems.value = emptyList()
        _hostAppliesVisibleCount.value = 0
        _hostAppliesLoading.value = false
    }

    /**
     * Pages through the already loaded list on the client. Example: with 45 items, the count goes
     * 20, 40, 45, and further calls return early.
     */
    fun loadMoreHostApplies() {
        val allSize = _hostAppliesAllItems.value.size
        val current = _hostAppliesVisibleCount.value
        if (current >= allSize) return
        _hostAppliesVisibleCount.value = (current + 20).coerceAtMost(allSize)
    }

    /**
     * Reloads the open list from the first page; nothing happens when no list is open.
     */
    fun refreshHostApplies() {
        val activityId = _hostAppliesActivityId.value?.trim().orEmpty()
        if (activityId.isBlank()) return
        loadHostApplies(activityId = activityId, reset = true)
    }

    /**
     * Only one load runs at a time. With reset the first 20 items are shown; otherwise the current
     * count is kept but capped at the new size. Example: reset with 7 items shows 7; without
     * reset, 40 visible and 35 returned shows 35.
     */
    private fun loadHostApplies(activityId: String, reset: Boolean) {
        if (_hostAppliesLoading.value) return
        viewModelScope.launch {
            _hostAppliesLoading.value = true
            try {
                val response = api.getActivityHostApplies(activityId)
                // Drops the response when the list was closed or switched to another activity
                // while the request ran.
                if (_hostAppliesActivityId.value != activityId) return@launch
                if (response.isSuccessful) {
                    val items = response.body()?.items.orEmpty()
                    _hostAppliesAllItems.value = items
                    _hostAppliesVisibleCount.value =
                        if (reset) minOf(20, items.size) else minOf(_hostAppliesVisibleCount.value, items.size)
                } else {
                    _events.emit(GoPlayEvent.Toast(response.senseNetErrorMessage("加载参与人失败")))
                }
            } catch (e: Exception) {
                _events.emit(GoPlayEvent.Toast("加载参与人失败"))
            } finally {
                _hostAppliesLoading.value = false
            }
        }
    }

    /**
     * The flag is set before the coroutine starts, so a second call made right away is already
     * refused. The applies list is reloaded after every outcome, and the activity detail only
     * after success.
     */
    fun submitHostRefund(activityId: String, applyId: String, refundRatio: Double) {
        val aid = activityId.trim()
        val pid = applyId.trim()
        if (aid.isBlank() || pid.isBlank() || _hostRefundSubmitting.value) return
        _hostRefundSubmitting.value = true
        viewModelScope.launch {
            try {
                val resp = api.postActivityHostRefund(
                    aid,
                    GoPlayHostRefundRequest(applyID = pid, refundRatio = refundRatio),
                )
                if (!resp.isSuccessful) {
                    _events.emit(GoPlayEvent.Toast(resp.senseNetErrorMessage("退款失败")))
                    // A reload is refused if one is already running, since loadHostApplies has its
                    // own single-flight check.
                    refreshHostApplies()
                } else {
                    _events.emit(GoPlayEvent.Toast("退款已发起"))
                    refreshHostApplies()
                    refreshActivityDetail(aid)
                }
            } catch (e: Exception) {
                _events.emit(GoPlayEvent.Toast("退款失败"))
                refreshHostApplies()
            } finally {
                _hostRefundSubmitting.value = false
            }
        }
    }

    /**
     * Closes the card, the verification dialog and the host applies list. Calling it with nothing
     * selected only resets the same fields.
     */
    fun dismissActivityCard() {
        // Bumping the generation makes any in-flight detail request stale.
        activityDetailRequestGeneration.incrementAndGet()
        _selectedMapLite.value = null
        _selectedActivityDetail.value = null
        _activityHostDisplayIdentityTags.value = emptyList()
        _detailLoading.value = false
        closeVerificationDialog()
        closeHostAppliesList()
    }

    /**
     * Loads the next category page and appends it. It does nothing without a category, without
     * more pages, while a page is loading, or once the quick tag has moved to another category.
     * Failures stop paging by setting hasMore to false.
     */
    fun loadMoreCategoryActivities() {
        val current = _categoryActivityListState.value
        val category = current.category.trim()
        if (category.isBlank() || !current.hasMore || current.isLoadingMore) return
        if (_selectedQuickTag.value != category) return

        viewModelScope.launch {
            _categoryActivityListState.value = current.copy(isLoadingMore = true)
            try {
                // Uses the state read before launching as the base of every copy, so list, offset
                // and flags stay consistent with the page that was requested.
                val page = fetchCategoryMapLitePage(categoryName = category, offset = current.nextOffset)
                // Duplicates are removed by id, keeping the first occurrence. Example: 30 existing
                // plus a page of 30 with 2 overlaps gives 58.
                val merged = (current.activities + page.activities).distinctBy { it.activityID }
                _categoryActivityListState.value = current.copy(
                    activities = merged,
                    nextOffset = page.nextOffset,
                    hasMore = page.hasMore,
                    isLoadingMore = false,
                )
                _mapActivities.value = merged
            } catch (_: Exception) {
                _categoryActivityListState.value = current.copy(isLoadingMore = false, hasMore = false)
            }
        }
    }

    /**
     * Clears the tags for a null detail or a blank member id; otherwise fetches them with a
     * one-item batch request. A failed request gives an empty list, and the result is dropped when
     * another activity has been selected meanwhile.
     */
    private fun fetchHostDisplayIdentityTagsForDetail(detail: GoPlayActivityDetailDto?) {
        if (detail == null) {
            _activityHostDisplayIdentityTags.value = emptyList()
            return
        }
        val memberId = detail.memberID?.trim().orEmpty()
        if (memberId.isEmpty()) {
            _activityHostDisplayIdentityTags.value = emptyList()
            return
        }
        val boundActivityId = detail.activityID.trim()
        viewModelScope.launch {
            val response = runCatching {
                senseNetProfileApi.postSenseNetMembersDisplayBatch(
                    SenseNetMemberDisplayBatchRequest(listOf(SenseNetMemberDisplayBatchRequestItem(memberId))),
                )
            }.getOrNull()
            if (_selectedActivityDetail.value?.activityID?.trim() != boundActivityId) return@launch
            _activityHostDisplayIdentityTags.value = response
                ?.items
                ?.firstOrNull { it.memberId.trim() == memberId }
                ?.identityTags
                ?: emptyList()
        }
    }

    /**
     * Skips details with a blank id. The non-null assertion holds because a non-blank id can only
     * come from a non-null detail. A new map is built on each write so the StateFlow emits.
     */
    private fun cacheMapActivityDetail(detail: GoPlayActivityDetailDto?) {
        val id = detail?.activityID?.trim().orEmpty()
        if (id.isBlank()) return
        _mapActivityDetailCache.value = _mapActivityDetailCache.value + (id to detail!!)
    }

    /**
     * Re-fetches the detail for [activityId], caches it and, if it is still the selected
     * activity, updates the selected detail and its map-lite entry.
     */
    fun refreshActivityDetailOnResume(activityId: String) {
        val id = activityId.trim()
        if (id.isBlank()) return
        viewModelScope.launch {
            refreshActivityDetail(id)
        }
    }

    /**
     * Fetches and caches the detail, and updates the open card only when the selected pin has the
     * same id, rebuilding the pin from the fresh data. It does not catch exceptions, so callers
     * that must not fail wrap it.
     */
    private suspend fun refreshActivityDetail(activityId: String) {
        val trimmed = activityId.trim()
        if (trimmed.isBlank()) return
        val r = api.getActivityDetail(trimmed)
        if (!r.isSuccessful) return
        val body = r.body() ?: return
        cacheMapActivityDetail(body)
        if (_selectedMapLite.value?.activityID?.trim() != trimmed) return
        _selectedActivityDetail.value = body
        fetchHostDisplayIdentityTagsForDetail(body)
        _selectedMapLite.value = GoPlayActivityMapLiteDto(
            activityID = body.activityID,
            name = body.name,
            geo = body.geo,
            location = body.geoName,
            avatar = body.titleImages?.firstOrNull(),
            startTime = body.startTime,
        )
    }

    /**
     * Loads pins in one of two modes. Without a tag it queries activities around the center within
     * the radius, up to 30 items; with a tag it loads the first category page and resets the
     * category list state. Afterwards it can focus the first pin that has coordinates and open the
     * category panel. The baseline is updated after a completed load, and an exception clears the
     * pins.
     */
    private suspend fun fetchMapActivities(
        center: MapCoordinate,
        zoom: Float,
        radiusMeters: Int?,
        force: Boolean,
        focusFirst: Boolean = false,
        showListPanel: Boolean = false
    ) {
        val currentTag = _selectedQuickTag.value?.takeIf { it.isNotBlank() }
        // Without a selected tag, nothing is shown beyond a scale distance of 20 km
        if (currentTag == null && currentScaleDistanceMeters > 20000) {
            _isLoading.value = false
            _mapCenter.value = center
            if (_mapActivities.value.isNotEmpty()) _mapActivities.value = emptyList()
            dismissActivityCard()
            // Clearing the baseline makes the next camera event within range reload
            // unconditionally.
            lastRecommendCenter = null; lastRecommendZoom = null
            return
        }
        // Forced loads skip the movement check, but only after the zoom-out cutoff above has been
        // applied.
        if (!force && !shouldReloadFor(center, zoom)) return

        _isLoading.value = true
        try {
            _mapCenter.value = center

            val categoryNameForPage = currentTag
            val nearby = if (categoryNameForPage == null) {
                val response = api.listActivitiesMapLite(
                    latitude = center.latitude,
                    longitude = center.longitude,
                    radiusMeters = radiusMeters,
                    category = null,
                    offset = 0,
                    size = DefaultMapLitePageSize
                )
                // A non-successful response yields no pins rather than an error, and the baseline
                // is still updated below.
                if (response.isSuccessful) response.body()?.data ?: emptyList() else emptyList()
            } else {
                val categoryPage = fetchCategoryMapLitePage(categoryNameForPage, offset = 0)
                _categoryActivityListState.value = GoPlayCategoryActivityListState(
                    category = categoryNameForPage,
                    activities = categoryPage.activities,
                    nextOffset = categoryPage.nextOffset,
                    hasMore = categoryPage.hasMore
                )
                categoryPage.activities
            }
            // The map then shows the loaded pins: nearby pins in plain mode, or the first category
            // page when a tag is selected.
            _mapActivities.value = nearby
            
            if (focusFirst) {
                // geo is stored as [longitude, latitude]
                val first = nearby.firstNotNullOfOrNull { activity ->
                    activity.geo?.takeIf { it.size >= 2 }?.let { coordinates ->
                        MapCoordinate(latitude = coordinates[1], longitude = coordinates[0])
                    }
                }
                if (first != null) {
                    _events.emit(GoPlayEvent.FocusMapPoint(first.latitude, first.longitude))
                }
            }

            if (showListPanel && categoryNameForPage != null) {
                _events.emit(GoPlayEvent.ShowCategoryActivities(categoryNameForPage))
            }

            // Recorded only when the load gets this far, so after an exception the next camera
            // event is compared with the previous baseline.
            lastRecommendCenter = center; lastRecommendZoom = zoom
        } catch (e: Exception) {
            _mapActivities.value = emptyList()
        } finally {
            _isLoading.value = false
        }
    }

    /**
     * Loads one page of a category. The coordinates are sent as 0.0 and the radius as null, so the
     * result does not depend on the map position. When the server omits nextOffset or hasMore they
     * are derived, and an empty page always ends paging. Example: offset 30 and 12 items with
     * neither field gives nextOffset 42 and hasMore false, because 12 is less than 30.
     */
    private suspend fun fetchCategoryMapLitePage(
        categoryName: String,
        offset: Int
    ): CategoryMapLitePage {
        val cleanCategory = categoryName.trim()
        if (cleanCategory.isBlank()) {
            return CategoryMapLitePage(emptyList(), offset, false)
        }
        val response = api.listActivitiesMapLite(
            latitude = 0.0,
            longitude = 0.0,
            radiusMeters = null,
            category = cleanCategory,
            offset = offset,
            size = DefaultMapLitePageSize
        )
        // On failure the offset stays where it was and paging stops.
        if (!response.isSuccessful) {
            return CategoryMapLitePage(emptyList(), offset, false)
        }
        val body = response.body()
        val data = body?.data.orEmpty()
        val nextOffset = body?.nextOffset?.toInt() ?: (offset + data.size)
        val hasMore = body?.hasMore ?: (data.size >= DefaultMapLitePageSize)
        return CategoryMapLitePage(
            activities = data,
            nextOffset = nextOffset,
            hasMore = hasMore && data.isNotEmpty()
        )
    }

    /**
     * One category page: its activities, the offset of the next page, and whether more pages
     * exist.
     */
    private data class CategoryMapLitePage(
        val activities: List<GoPlayActivityMapLiteDto>,
        val nextOffset: Int,
        val hasMore: Boolean
    )

    /**
     * Searches around the given center for up to 30 results from offset 0. A successful search
     * closes any open card so the results list is not hidden behind it; failures clear the
     * results.
     */
    private suspend fun searchActivities(keyword: String, center: MapCoordinate) {
        if (keyword.isBlank()) return
        _isLoading.value = true
        try {
            _mapCenter.value = center
            val response = api.searchActivities(
                keyword = keyword,
                lat = center.latitude,
                lng = center.longitude,
                offset = 0,
                limit = 30
            )
            if (response.isSuccessful) {
                _searchResults.value = response.body()?.data.orEmpty()
                dismissActivityCard()
            } else {
                _searchResults.value = emptyList()
            }
        } catch (_: Exception) {
            _searchResults.value = emptyList()
        } finally {
            _isLoading.value = false
        }
    }

    // Reload when the map moved at least 800 m or the zoom changed by 0.8 or more.
    private fun shouldReloadFor(center: MapCoordinate, zoom: Float): Boolean {
        // Without a baseline there is nothing to compare, so any load is allowed.
        val prevCenter = lastRecommendCenter ?: return true
        val results = FloatArray(1)
        // Writes the distance between the two centers, in meters, into results[0].
        Location.distanceBetween(
            prevCenter.latitude,
            prevCenter.longitude,
            center.latitude,
            center.longitude,
            results
        )
        // A missing previous zoom counts as a change. Example: 13.0 to 14.0 is a change of 1.0, at
        // least 0.8, so it reloads even without movement.
        val zoomChanged = lastRecommendZoom?.let { abs(it - zoom) >= 0.8f } ?: true
        val centerChanged = results[0] >= 800f
        return centerChanged || zoomChanged
    }

    /**
     * Builds the ViewModel with the given dependencies on every create call and ignores the
     * requested class, so the unchecked cast holds only when GoPlayViewModel is the requested
     * type.
     */
    class Factory(
        private val api: SenseNetGoPlayApi,
        private val senseNetProfileApi: ProfileApiService,
        private val orderApi: OrderApiService,
        private val standaloneDetailMode: Boolean = false
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return GoPlayViewModel(api, senseNetProfileApi, orderApi, standaloneDetailMode) as T
        }
    }
}

/** 搜索结果转为地图轻量点位，字段取法与活动详情重建点位时一致。 */
internal fun GoPlayActivityItemDto.toMapLite(): GoPlayActivityMapLiteDto =
    GoPlayActivityMapLiteDto(
        activityID = activityID,
        name = name,
        geo = geo,
        location = geoName,
        avatar = titleImages?.firstOrNull(),
        startTime = startTime,
        createdAt = createdAt,
        joinedCount = joinedCount,
        maxMembers = maxMembers,
    )
