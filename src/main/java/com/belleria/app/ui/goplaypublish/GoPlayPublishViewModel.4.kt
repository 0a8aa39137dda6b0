package com.belleria.app.ui.goplaypublish

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.data.model.SignalCirclePick
import com.belleria.app.data.remote.effectiveManagedGroupId
import com.belleria.core.common.time.validateSenseNetActivityDeadlineBeforeEndTime
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class GoPlayPublishViewModel(
    private val repository: GoPlayPublishRepository,
    private val normalizedPreselectedManagedGroupId: String?,
) : ViewModel() {

    private val _uiState = MutableStateFlow(GoPlayPublishUiState())

    fun updateSummary(value: String) {
        _uiState.update {
            it.copy(
                summary = value,
            )
        }
    }

    fun updateDescription(value: String) {
        // The description is capped at 4000 characters, but the highlight decision uses the
        // uncapped value.
        val capped = value.take(4000)
        _uiState.update {
            it.copy(
                description = capped,
                publishHighlightDescription =
                    if (value.isBlank()) it.publishHighlightDescription else false,
            )
        }
    }

    /** 已有活动参与人导致表单锁定时，统一提示。 */
    fun notifyApplicantLockedFieldTapped() {
        if (_uiState.value.refundPolicyLocked) {
            emitToast("已有活动参与人，不允许")
        }
    }

    fun updateStartTime(value: String) {
        // Once participants exist, start time and price cannot change.
        if (_uiState.value.refundPolicyLocked) {
            emitToast("已有活动参与人，不允许")
            return
        }
        _uiState.update { current ->
            // 截止时间为空时默认取开始时间
            val nextDeadline =
                if (current.deadline.isBlank() && value.isNotBlank()) value else current.deadline
            current.copy(
                startTime = value,
                deadline = nextDeadline,
                publishHighlightStartTime =
                    if (value.isBlank()) current.publishHighlightStartTime else false,
                publishHighlightDeadline =
                    if (nextDeadline.isBlank()) current.publishHighlightDeadline else false,
            )
        }
        // Both time setters force a reload, because available insurance products depend on the
        // activity times.
        refreshInsuranceProductsForActivityTimes(forceReload = true)
    }

    fun updateEndTime(value: String) {
        // Read, decide and write in a compareAndSet loop, so the deadline choice is always made
        // against the same snapshot that gets replaced. If another update lands in between, the
        // loop retries with fresh state.
        while (true) {
            val current = _uiState.value
            // A blank end time clears only endTime. The deadline and both highlight flags stay as
            // they were.
            if (value.isBlank()) {
                val updated = current.copy(
                    endTime = value,
                    publishHighlightEndTime = current.publishHighlightEndTime,
                    publishHighlightDeadline = current.publishHighlightDeadline,
                )
                if (_uiState.compareAndSet(current, updated)) break
                continue
            }
            // 现有截止时间有效时保留，否则改用结束时间
            val nextDeadline =
                if (validateSenseNetActivityDeadlineBeforeEndTime(current.deadline, value) == null) {
                    current.deadline
                } else {
                    value
                }
            val updated = current.copy(
                endTime = value,
                deadline = nextDeadline,
                publishHighlightEndTime = false,
                publishHighlightDeadline =
                    if (value.isBlank() || nextDeadline.isBlank()) {
                        current.publishHighlightDeadline
                    } else {
                        false
                    },
            )
            if (_uiState.compareAndSet(current, updated)) break
        }
        refreshInsuranceProductsForActivityTimes(forceReload = true)
    }

    fun updateDeadline(value: String) {
        _uiState.update {
            it.copy(
                deadline = value,
                publishHighlightDeadline =
                    if (value.isBlank()) it.publishHighlightDeadline else false,
            )
        }
    }

    fun updateLocationText(value: String) {
        _uiState.update {
            it.copy(
                locationText = value,
                // 手动输入地点时清除已选位置
                selectedLocation = null,
                publishHighlightLocation =
                    if (value.isBlank()) it.publishHighlightLocation else false,
            )
        }
    }

    fun updateMaxMembersText(value: String) {
        // The toast only warns. The sanitized value is still stored below, so the input is never
        // simply discarded.
        if (goPlayPublishMaxMembersInputRejected(value)) {
            emitToast("活动席位最多 4 位数字")
        }
        _uiState.update {
            it.copy(maxMembersText = sanitizeGoPlayPublishMaxMembersInput(value))
        }
    }

    fun updatePriceYuanText(value: String) {
        if (_uiState.value.refundPolicyLocked) {
            emitToast("已有活动参与人，不允许")
            return
        }
        val allowDec = goPlayPublishPriceAllowsDecimal()
        if (goPlayPublishPriceYuanInputRejected(value, allowDec)) {
            emitToast(if (allowDec) "活动费用最多 2 位小数" else "活动费用须为正整数")
        }
        _uiState.update {
            it.copy(priceYuanText = sanitizeGoPlayPublishPriceYuanInput(value, allowDec))
        }
    }

    fun updateRefundPolicyPreset(value: GoPlayRefundPolicyPreset) {
        _uiState.update {
            if (it.refundPolicyLocked) {
                emitToast("已有活动参与人，不允许")
                it
            } else {
                it.copy(refundPolicyPreset = value)
            }
        }
    }

    fun updateCategoriesInputText(value: String) {
        // Cap before parsing so the tags and the stored input text always come from the same 192
        // characters.
        val capped = value.take(192)
        val tags = parseCategoryTags(capped)
        _uiState.update {
            it.copy(categories = tags, categoriesInputText = capped)
        }
    }

    fun loadImGroupsForCirclePicker() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoadingCircles = true, error = null) }
            repository.listCircleGroups()
                .onSuccess { groups ->
                    val nameByManagedGid = groups.associate { g ->
                        effectiveManagedGroupId(g) to g.groupName
                    }.filterKeys { it.isNotBlank() }
                    _uiState.update { current ->
                        val preselect = normalizedPreselectedManagedGroupId.orEmpty()
                        val merged = buildList {
                            current.selectedCircles.forEach { add(it) }
                            // The preselected group is appended only if it is not already selected
                            // and the fetched list contains it. Its name falls back to the raw id
                            // when blank.
                            if (preselect.isNotEmpty() && none { it.managedGroupId == preselect } &&
                                nameByManagedGid.containsKey(preselect)
                            ) {
                                val n = nameByManagedGid[preselect]?.takeIf { it.isNotBlank() } ?: preselect
                                add(SignalCirclePick(preselect, n))
                            }
                        }
                        // Existing picks take the freshly fetched name. They keep their old name
                        // when the group is missing from the fetch or its name is blank.
                        val namedMerged = merged.map { p ->
                            val fresh = nameByManagedGid[p.managedGroupId]?.takeIf { it.isNotBlank() }
                            SignalCirclePick(p.managedGroupId, fresh ?: p.groupName)
                        }
                        current.copy(
                            availableCircles = groups,
                            selectedCircles = namedMerged,
                            isLoadingCircles = false,
                            error = null,
                        )
                    }
                }
                .onFailure { e ->
                    _uiState.update {
                        it.copy(
                            isLoadingCircles = false,
                            error = e.message ?: "加载圈子失败",
                        )
                    }
                }
        }
    }

}
