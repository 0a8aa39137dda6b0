package com.belleria.app.ui.signalpublish

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.data.model.SignalCirclePick
import com.belleria.app.data.remote.ImGroupListItemDto
import com.belleria.app.data.remote.ImGroupsApi
import com.belleria.app.data.remote.effectiveManagedGroupId
import com.belleria.app.util.FileLog
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class SignalPublishViewModel(
    private val imGroupsApi: ImGroupsApi,
    private val editSignalId: String?,
) : ViewModel() {

    private val _uiState = MutableStateFlow(SignalPublishUiState())

    private var entryTopicsForMerge: List<String>? = null

    /** 编辑已有信号时不应用路由预选的话题 */
    fun applyPreselectedTopicsFromRoute(topicsJson: String?, onlineActivityId: String?) {
        if (!editSignalId.isNullOrBlank()) return
        val parsed = parseEntryTopicsJson(topicsJson)
        if (parsed.isNotEmpty()) {
            // An empty parse leaves any earlier topics in place.
            entryTopicsForMerge = parsed
        }
    }

    fun updateVisibility(v: String) {
        _uiState.value = _uiState.value.copy(visibility = v)
    }

    fun applyPreselectedCircleFromRoute(managedGroupId: String, managedGroupName: String?) {
        val id = managedGroupId.trim()
        if (id.isEmpty()) return
        // Falls back to the id as the display name; the enrich call below replaces it if the
        // server has a non-blank name.
        val name = managedGroupName?.trim()?.takeIf { it.isNotEmpty() } ?: id
        // A route preselect replaces any earlier picks and forces visibility to "public".
        _uiState.value = _uiState.value.copy(
            visibility = "public",
            selectedCircles = listOf(SignalCirclePick(managedGroupId = id, groupName = name, faceURL = null)),
        )
        enrichSelectedCircleNamesFromImGroups()
    }

    /** 加载圈子列表到选圈面板，并刷新已选圈子的展示名与头像 */
    fun loadImGroupsForCirclePicker() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(circlePickerLoading = true, circlePickerError = null)
            runCatching {
                // Only the first page of up to 100 circles is fetched, so selected circles beyond
                // it keep their current name and face.
                val r = imGroupsApi.listGroups(kind = "CIRCLE", page = 1, pageSize = 100)
                // Blank ids are dropped, so a pick can never match a group that has no usable id;
                // if two groups share an id, associateBy keeps the last.
                val byId = r.groups.associateBy { effectiveManagedGroupId(it) }.filterKeys { it.isNotBlank() }
                // State is read after listGroups returns, so picks toggled while the request was
                // in flight are kept and only their names and faces are refreshed.
                val state = _uiState.value
                val merged = state.selectedCircles.map { pick ->
                    val g = byId[pick.managedGroupId]
                    pick.copy(
                        groupName = g?.groupName?.takeIf { it.isNotBlank() } ?: pick.groupName,
                        faceURL = g?.faceURL ?: pick.faceURL,
                    )
                }
                _uiState.value = state.copy(
                    circlePickerLoading = false,
                    circlePickerError = null,
                    imGroups = r.groups,
                    selectedCircles = merged,
                )
            }.onFailure { e ->
                FileLog.e("SignalPublishVM", "load im groups", e)
                _uiState.value = _uiState.value.copy(
                    circlePickerLoading = false,
                    circlePickerError = e.message ?: "加载群列表失败",
                )
            }
        }
    }

    fun toggleSignalCirclePick(item: ImGroupListItemDto) {
        val id = effectiveManagedGroupId(item)
        if (id.isEmpty()) return
        val name = item.groupName.trim().ifBlank { "未命名圈子" }
        val current = _uiState.value.selectedCircles.toMutableList()
        val idx = current.indexOfFirst { it.managedGroupId == id }
        when {
            // Any add or remove clears the explicit "no circle" flag, because the user is now
            // choosing circles.
            idx >= 0 -> {
                current.removeAt(idx)
                _uiState.value = _uiState.value.copy(
                    error = null,
                    selectedCircles = current,
                    signalCirclesAuthExplicitNone = false,
                )
            }
            // At most 3 circles can be picked. Removal is checked first, so a selected circle can
            // still be removed when the limit is reached.
            current.size >= 3 -> {
                _uiState.value = _uiState.value.copy(error = "最多关联3个圈子")
            }
            else -> {
                current.add(
                    SignalCirclePick(
                        managedGroupId = id,
                        groupName = name,
                        faceURL = item.faceURL,
                    ),
                )
                _uiState.value = _uiState.value.copy(
                    error = null,
                    selectedCircles = current,
                    signalCirclesAuthExplicitNone = false,
                )
            }
        }
    }

    fun clearSignalCirclePicks() {
        _uiState.value = _uiState.value.copy(
            error = null,
            selectedCircles = emptyList(),
            signalCirclesAuthExplicitNone = true,
        )
    }

    /** 标记用户明确选择不关联圈子，以区别于尚未选圈 */
    fun markCirclesExplicitlyNone() {
        _uiState.value = _uiState.value.copy(
            error = null,
            selectedCircles = emptyList(),
            signalCirclesAuthExplicitNone = true,
        )
    }

    /** 清除「明确无圈」标记 */
    fun clearCirclesExplicitlyNone() {
        _uiState.value = _uiState.value.copy(error = null, signalCirclesAuthExplicitNone = false)
    }

    /** 按圈子列表补全已选圈子的展示名与 faceURL */
    private fun enrichSelectedCircleNamesFromImGroups() {
        viewModelScope.launch {
            runCatching {
                val r = imGroupsApi.listGroups(kind = "CIRCLE", page = 1, pageSize = 100)
                val byId = r.groups.associateBy { effectiveManagedGroupId(it) }.filterKeys { it.isNotBlank() }
                val state = _uiState.value
                _uiState.value = state.copy(
                    selectedCircles = state.selectedCircles.map { pick ->
                        val g = byId[pick.managedGroupId]
                        pick.copy(
                            groupName = g?.groupName?.takeIf { it.isNotBlank() } ?: pick.groupName,
                            faceURL = g?.faceURL ?: pick.faceURL,
                        )
                    },
                )
            }.onFailure { e ->
                FileLog.e("SignalPublishVM", "enrich circle names", e)
            }
        }
    }
}
