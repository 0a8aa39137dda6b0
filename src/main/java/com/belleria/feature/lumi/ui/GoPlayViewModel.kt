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

/**
 * Holds the state for the GoPlay map, search, activity detail, verification and host-apply
 * screens. With standaloneDetailMode set, init skips bootstrap.
 */
class GoPlayViewModel(
    internal val api: SenseNetGoPlayApi,
    private val senseNetProfileApi: ProfileApiService,
    private val orderApi: OrderApiService,
    private val standaloneDetailMode: Boolean = false,
) : ViewModel() {

    private val _mapActivities = MutableStateFlow<List<GoPlayActivityMapLiteDto>>(emptyList())
    val mapActivities: StateFlow<List<GoPlayActivityMapLiteDto>> = _mapActivities.asStateFlow()
    private val _selectedMapLite = MutableStateFlow<GoPlayActivityMapLiteDto?>(null)
    val selectedMapLite: StateFlow<GoPlayActivityMapLiteDto?> = _selectedMapLite.asStateFlow()

    private val _selectedActivityDetail = MutableStateFlow<GoPlayActivityDetailDto?>(null)
    val selectedActivityDetail: StateFlow<GoPlayActivityDetailDto?> = _selectedActivityDetail.asStateFlow()
    private val _detailLoading = MutableStateFlow(false)
    val detailLoading: StateFlow<Boolean> = _detailLoading.asStateFlow()
    /**
     * The cache, and the loading-id set below, are read-only collections keyed by activity id.
     * Updates must assign a new map or set, or StateFlow will not emit.
     */
    private val _mapActivityDetailCache = MutableStateFlow<Map<String, GoPlayActivityDetailDto>>(emptyMap())
    val mapActivityDetailCache: StateFlow<Map<String, GoPlayActivityDetailDto>> = _mapActivityDetailCache.asStateFlow()
    private val _mapActivityDetailLoadingIds = MutableStateFlow<Set<String>>(emptySet())
    val mapActivityDetailLoadingIds: StateFlow<Set<String>> = _mapActivityDetailLoadingIds.asStateFlow()
    private val _verificationPayload = MutableStateFlow<GoPlayActivityVerificationDto?>(null)
    val verificationPayload: StateFlow<GoPlayActivityVerificationDto?> = _verificationPayload.asStateFlow()
    private val _verificationDialogVisible = MutableStateFlow(false)
    val verificationDialogVisible: StateFlow<Boolean> = _verificationDialogVisible.asStateFlow()
    private val _verificationDialogActivityId = MutableStateFlow<String?>(null)
    private val _verificationLoading = MutableStateFlow(false)
    val verificationLoading: StateFlow<Boolean> = _verificationLoading.asStateFlow()
    private val _hostVerifySubmitting = MutableStateFlow(false)
    val hostVerifySubmitting: StateFlow<Boolean> = _hostVerifySubmitting.asStateFlow()
    private val _hostVerifyPreview = MutableStateFlow<GoPlayActivityVerifyPreviewDto?>(null)
    val hostVerifyPreview: StateFlow<GoPlayActivityVerifyPreviewDto?> = _hostVerifyPreview.asStateFlow()
    private val _hostVerifyPreviewLoading = MutableStateFlow(false)
    val hostVerifyPreviewLoading: StateFlow<Boolean> = _hostVerifyPreviewLoading.asStateFlow()
    private val _hostVerifyPreviewError = MutableStateFlow<String?>(null)
    val hostVerifyPreviewError: StateFlow<String?> = _hostVerifyPreviewError.asStateFlow()
    private val _applyRefundSubmitting = MutableStateFlow(false)
    val applyRefundSubmitting: StateFlow<Boolean> = _applyRefundSubmitting.asStateFlow()
    private val _hostAppliesVisible = MutableStateFlow(false)
    val hostAppliesVisible: StateFlow<Boolean> = _hostAppliesVisible.asStateFlow()

    private val _hostAppliesActivityId = MutableStateFlow<String?>(null)
    /** 完整申请列表，按 hostAppliesVisibleCount 分步展示（非服务端分页）。 */
    private val _hostAppliesAllItems = MutableStateFlow<List<GoPlayHostApplyListItemDto>>(emptyList())
    val hostAppliesAllItems: StateFlow<List<GoPlayHostApplyListItemDto>> = _hostAppliesAllItems.asStateFlow()
    /**
     * Starts at 0, so no applies show until a count is set, even after items arrive.
     */
    private val _hostAppliesVisibleCount = MutableStateFlow(0)
    val hostAppliesVisibleCount: StateFlow<Int> = _hostAppliesVisibleCount.asStateFlow()
    /**
     * This is a plain getter, not a flow, so observers are not told when it changes. It must be
     * read again after either source changes. With 12 items and a count of 5 it is true; at 12 or
     * more it is false.
     */
    val hostAppliesHasMore: Boolean
        get() = _hostAppliesVisibleCount.value < _hostAppliesAllItems.value.size
    private val _hostAppliesLoading = MutableStateFlow(false)
    val hostAppliesLoading: StateFlow<Boolean> = _hostAppliesLoading.asStateFlow()
    private val _hostRefundSubmitting = MutableStateFlow(false)
    val hostRefundSubmitting: StateFlow<Boolean> = _hostRefundSubmitting.asStateFlow()

    private val activityDetailRequestGeneration = AtomicInteger(0)
    private var verificationDetailPollJob: Job? = null
    /**
     * A response whose captured generation no longer equals the counter is stale and should not
     * overwrite newer detail state.
     */
    private fun isLatestActivityDetailRequest(generation: Int): Boolean =
        generation == activityDetailRequestGeneration.get()
    private val _recommendedGroups = MutableStateFlow<List<GoPlayGroupDto>>(emptyList())
    val recommendedGroups: StateFlow<List<GoPlayGroupDto>> = _recommendedGroups.asStateFlow()

    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()
    private val _currentLocationSnapshot = MutableStateFlow<CurrentLocationSnapshot?>(null)
    val currentLocationSnapshot: StateFlow<CurrentLocationSnapshot?> = _currentLocationSnapshot.asStateFlow()

    private val _mapCenter = MutableStateFlow(MapCoordinate(30.6595, 104.0657))
    val mapCenter: StateFlow<MapCoordinate> = _mapCenter.asStateFlow()
    private var currentCameraZoom = 13.0f
    /** 程序化移动相机的代次，每次 bumpProgrammaticCamera 时递增。 */
    private val _programmaticCameraGeneration = MutableStateFlow(0)
    val programmaticCameraGeneration: StateFlow<Int> = _programmaticCameraGeneration.asStateFlow()
    /**
     * StateFlow drops a value equal to the current one. A fresh number makes every programmatic
     * move emit, even when it targets the same position as before.
     */
    private fun bumpProgrammaticCamera() {
        _programmaticCameraGeneration.value++
    }

    private val _searchKeyword = MutableStateFlow("")
    val searchKeyword: StateFlow<String> = _searchKeyword.asStateFlow()
    private val _searchResults = MutableStateFlow<List<GoPlayActivityItemDto>>(emptyList())
    val searchResults: StateFlow<List<GoPlayActivityItemDto>> = _searchResults.asStateFlow()
    private val _activityTags = MutableStateFlow<List<String>>(emptyList())
    val activityTags: StateFlow<List<String>> = _activityTags.asStateFlow()
    private val _selectedQuickTag = MutableStateFlow<String?>(null)
    val selectedQuickTag: StateFlow<String?> = _selectedQuickTag.asStateFlow()
    private val _categoryActivityListState = MutableStateFlow(GoPlayCategoryActivityListState())
    val categoryActivityListState: StateFlow<GoPlayCategoryActivityListState> = _categoryActivityListState.asStateFlow()
    private val _joiningActivityId = MutableStateFlow<String?>(null)
    val joiningActivityId: StateFlow<String?> = _joiningActivityId.asStateFlow()
    private val _applyInsurantSheet = MutableStateFlow(GoPlayApplyInsurantSheetState())
    val applyInsurantSheet: StateFlow<GoPlayApplyInsurantSheetState> = _applyInsurantSheet.asStateFlow()

    private val _pendingInsurancePayAfterCheck = MutableStateFlow<GoPlayPendingActivityOrderPay?>(null)
    val pendingInsurancePayAfterCheck: StateFlow<GoPlayPendingActivityOrderPay?> = _pendingInsurancePayAfterCheck.asStateFlow()
    private val _cancelRefundConfirm = MutableStateFlow<GoPlayCancelRefundBreakdown?>(null)
    val cancelRefundConfirm: StateFlow<GoPlayCancelRefundBreakdown?> = _cancelRefundConfirm.asStateFlow()
    private val _activityHostDisplayIdentityTags = MutableStateFlow<List<String>>(emptyList())
    val activityHostDisplayIdentityTags: StateFlow<List<String>> = _activityHostDisplayIdentityTags.asStateFlow()

    /**
     * There is no replay and no buffer. An event emitted while nothing collects is lost, and emit
     * suspends until every current collector takes it.
     */
    private val _events = MutableSharedFlow<GoPlayEvent>()
    val events: SharedFlow<GoPlayEvent> = _events.asSharedFlow()
    private var recommendDebounceJob: Job? = null
    private var lastRecommendCenter: MapCoordinate? = null
    private var lastRecommendZoom: Float? = null
    /**
     * Stays null until a radius is worked out. The scale distance starts at 0 meters.
     */
    private var currentQueryRadiusMeters: Int? = null
    private var currentScaleDistanceMeters: Int = 0

    /**
     * isLoading starts true, so standalone mode must clear it by hand. Otherwise the loading state
     * would never end, because bootstrap is skipped.
     */
    init {
        if (standaloneDetailMode) {
            _isLoading.value = false
        } else {
            bootstrap()
        }
    }

    companion object {
        /**
         * A recommendation reload waits 800 ms after the last change. The camera must move 800 m
         * or change zoom by 0.8 to count as a new position.
         */
        private const val RecommendDebounceMs = 800L
        private const val RecommendDistanceThresholdMeters = 800f
        private const val RecommendZoomThreshold = 0.8f
        /**
         * Caps the scale distance used for queries at 20,000 m (20 km).
         */
        private const val MaxQueryScaleDistanceMeters = 20_000
        /** 地图活动默认拉取条数。 */
        private const val DefaultMapLitePageSize = 30
    }

}
