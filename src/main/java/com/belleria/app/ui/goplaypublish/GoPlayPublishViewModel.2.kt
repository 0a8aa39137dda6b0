package com.belleria.app.ui.goplaypublish

import android.media.AudioRecord
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.data.model.SignalCirclePick
import com.belleria.core.common.integration.CurrentLocationCenter
import com.belleria.core.common.integration.CurrentLocationSnapshot
import com.belleria.feature.lumi.data.GoPlayInsurancePlanDto
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class GoPlayPublishViewModel(
    private val repository: GoPlayPublishRepository,
    private val editActivityId: String? = null,
    private val preselectedManagedGroupId: String? = null,
    private val preselectedManagedGroupName: String? = null,
    /** 「再来一次」：带回表单预填，但保存仍为新建活动。 */
    private val relaunchAsNew: Boolean = false,
) : ViewModel() {

    /** 路由指定 activityId 时须预取详情 */
    private val routeActivityId = editActivityId?.trim()?.takeIf { it.isNotEmpty() }
    /**
     * A relaunch still prefetches the detail, but editingActivityId stays null so saving creates a
     * new activity.
     */
    private val loadForRelaunch = relaunchAsNew && routeActivityId != null
    private val normalizedEditActivityId = if (relaunchAsNew) null else routeActivityId
    private val normalizedPreselectedManagedGroupId = preselectedManagedGroupId?.trim()
        ?.takeIf { it.isNotEmpty() }
    private val normalizedPreselectedManagedGroupName = preselectedManagedGroupName?.trim()
        ?.takeIf { it.isNotEmpty() }
    /** 预拉详情时不带入预选圈 */
    private val hasActivityDetailPrefetch = routeActivityId != null

    /**
     * With a prefetch the screen opens on Preview while loading, and no preselected circle is
     * added.
     */
    private val _uiState = MutableStateFlow(
        GoPlayPublishUiState(
            step = if (hasActivityDetailPrefetch) GoPlayPublishStep.Preview else GoPlayPublishStep.Capture,
            isEditMode = normalizedEditActivityId != null,
            isRelaunch = loadForRelaunch,
            editingActivityId = normalizedEditActivityId,
            isPreviewLoading = hasActivityDetailPrefetch,
            linkedCircles = if (!hasActivityDetailPrefetch && normalizedPreselectedManagedGroupId != null) {
                listOf(
                    SignalCirclePick(
                        normalizedPreselectedManagedGroupId,
                        normalizedPreselectedManagedGroupName ?: "圈子",
                    ),
                )
            } else {
                emptyList()
            },
        ),
    )
    val uiState: StateFlow<GoPlayPublishUiState> = _uiState.asStateFlow()

    private val _events = MutableSharedFlow<GoPlayPublishEvent>()
    val events: SharedFlow<GoPlayPublishEvent> = _events.asSharedFlow()

    private var audioRecord: AudioRecord? = null
    private var insurancePlansLoadedForActivityId: String? = null
    private var poiPickerSearchJob: Job? = null
    private var recordingJob: kotlinx.coroutines.Job? = null

    /**
     * Volatile so a change made on one thread is seen by a thread reading it.
     */
    @Volatile
    private var recordingActive: Boolean = false
    private var recordingFile: File? = null

    init {
        // 用当前定位补全城市名与默认地点
        viewModelScope.launch {
            val snapshot: CurrentLocationSnapshot? = CurrentLocationCenter.getSnapshotOrNull()
            _uiState.update { state ->
                val cityName = state.currentCityName.ifBlank { snapshot?.cityName ?: "" }
                // 编辑或再来一次且已有地点时保留原地点
                val locationText = if (!state.isEditMode && !state.isRelaunch || state.locationText.isBlank()) {
                    snapshot?.let { location ->
                        location.displayName?.ifBlank {
                            location.districtName.ifBlank { location.cityName }
                        }
                    } ?: ""
                } else {
                    state.locationText
                }
                state.copy(
                    locationText = locationText,
                    currentCityName = cityName,
                    currentLocationSnapshot = snapshot,
                )
            }
        }
        routeActivityId?.let { loadEditingActivity(it) }
        // Groups are loaded only when the preselected circle was actually applied.
        if (!hasActivityDetailPrefetch && normalizedPreselectedManagedGroupId != null) {
            loadImGroupsForCirclePicker()
        }
    }

    private fun emitToast(message: String) {
        // Launched so callers need not suspend. Events emitted with no collector are dropped.
        viewModelScope.launch { _events.emit(GoPlayPublishEvent.Toast(message)) }
    }

    /** 活动时间变化后刷新可选保险产品 */
    private fun refreshInsuranceProductsForActivityTimes(forceReload: Boolean = false) {
        loadInsurancePlans(forceReload = forceReload)
    }

    /** 按需加载保险方案，当前活动已加载过则跳过 */
    fun ensureInsuranceProductsLoaded() {
        loadInsurancePlans(forceReload = false)
    }

    private fun loadInsurancePlans(forceReload: Boolean) {
        viewModelScope.launch {
            val state = _uiState.value
            // New activities, including a relaunch, query plans under "0".
            val activityId = state.editingActivityId?.trim()?.takeIf { it.isNotEmpty() } ?: "0"
            if (!forceReload && activityId == insurancePlansLoadedForActivityId) return@launch
            // 加载失败时按无可选方案处理
            val plans = repository.listInsurancePlans(activityId = activityId).getOrElse { emptyList() }
            // A failed load also counts as loaded with empty plans, so only forceReload retries it
            // for the same id.
            insurancePlansLoadedForActivityId = activityId
            _uiState.update {
                val normalizedSelected = normalizePublishInsureTypeSelection(
                    selected = it.selectedInsureType,
                    plans = plans,
                    isEditMode = it.isEditMode && !it.isRelaunch,
                )
                it.copy(insurancePlans = plans, selectedInsureType = normalizedSelected)
            }
        }
    }

    /** 无方案时为 NO_NEED；编辑态仅保留仍在方案列表中的类型，否则清空 */
    private fun normalizePublishInsureTypeSelection(
        selected: String,
        plans: List<GoPlayInsurancePlanDto>,
        isEditMode: Boolean,
    ): String {
        // With no plans the answer is fixed at NO_NEED. A new activity returns "" so the user must
        // choose. In edit mode " must " is kept as "MUST" only if some plan value trims and
        // uppercases to "MUST".
        if (plans.isEmpty()) return "NO_NEED"
        val current = selected.trim().uppercase()
        if (!isEditMode || current.isEmpty()) return ""
        val planExists = plans.any { it.value?.trim()?.uppercase() == current }
        return if (planExists) current else ""
    }

    fun canShowPublishInsuranceOptions(): Boolean =
        _uiState.value.insurancePlans.isNotEmpty()

    fun isPublishInsureTypeSelected(): Boolean =
        isGoPlayPublishInsureTypeSelected(_uiState.value.selectedInsureType, _uiState.value.insurancePlans)

    fun selectInsureType(type: String) {
        val normalized = type.trim().uppercase()
        if (normalized.isEmpty()) return
        // 有方案列表时只接受列表中的类型
        val plans = _uiState.value.insurancePlans
        // With an empty plan list any non-blank type is accepted.
        if (plans.isNotEmpty() && plans.none { it.value?.trim()?.uppercase() == normalized }) return
        _uiState.update { it.copy(showInsureTypeRequiredError = false, selectedInsureType = normalized) }
    }

    fun selectInsuranceProduct(code: String?) {
        // A non-blank code maps to MUST, otherwise NO_NEED. Either is dropped by selectInsureType
        // when plans exist and none matches.
        selectInsureType(if (!code.isNullOrBlank()) "MUST" else "NO_NEED")
    }

    companion object {
        /**
         * 16-bit mono at 16000 Hz is 32000 bytes per second.
         */
        private const val BITS_PER_SAMPLE = 16
        private const val CHANNEL_COUNT = 1
        const val GO_PLAY_PUBLISH_DESCRIPTION_MAX_CHARS = 4000
        private const val MAX_CATEGORY_INPUT_CHARS = 192
        const val MAX_LINKED_CIRCLES = 3
        private const val MAX_MEDIA_COUNT = 9
        private const val SAMPLE_RATE = 16000
    }
}
