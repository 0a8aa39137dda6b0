package com.belleria.app.ui.signalpublish

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.belleria.app.data.model.PublishRequest
import com.belleria.app.data.model.SignalPublishDraftSummary
import com.belleria.app.data.model.stripForFingerprint
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

// This file shows part of the class SignalPublishViewModel: the draft save, restore and delete
// actions, the unsaved-changes checks, and the building of the publish request body.
// Members used here but declared in other parts of the class:
//   private fun abortAsrSession()
//   fun stopVideoRecording()
//   private fun buildDraftModel(s: SignalPublishUiState): SignalPublishDraft
//   private suspend fun persistDraftInternal(s: SignalPublishUiState)
//   private fun applyDraft(d: SignalPublishDraft)
class SignalPublishViewModel(
    private val context: Context,
    private val draftLocalStore: SignalPublishDraftLocalStore,
    private val editSignalId: String? = null,
) : ViewModel() {

    /**
     * Edit mode is on exactly when editSignalId is non-blank.
     */
    private val _uiState = MutableStateFlow(SignalPublishUiState(isEditMode = !editSignalId.isNullOrBlank()))
    private val gson = Gson()
    private var activeDraftIdIfAny: String? = null
    private var draftCreatedAt: Long? = null
    private var lastPersistedNormalizedJson: String? = null
    @Volatile private var shouldAutoSelectNearestPoi: Boolean = false

    private fun buildSenseNetPatchBody(
        request: PublishRequest,
        finalPoiName: String?,
        resolvedPoiId: String?,
    ): Map<String, Any?> {
        return buildMap {
            put("description", request.description)
            put("poiName", finalPoiName)
            put("visibility", request.visibility)
            // mediaUrls is never null in the body.
            put("mediaUrls", request.mediaUrls ?: emptyList<String>())
            put("mediaType", request.mediaType)
            put("videoUrl", request.videoUrl)
            // title is always sent empty.
            put("title", "")

            request.tags?.takeIf { it.isNotEmpty() }?.let { put("tags", it) }
            // geo is sent only when it has at least two values.
            request.geo?.takeIf { it.size >= 2 }?.let { put("geo", it) }
            resolvedPoiId.takeIf { !it.isNullOrBlank() }?.let { put("poiId", it) }
            request.cityAdcode?.takeIf { it.isNotBlank() }?.let { put("cityAdcode", it) }
            request.cityName?.takeIf { it.isNotBlank() }?.let { put("cityName", it) }
            request.districtAdcode?.takeIf { it.isNotBlank() }?.let { put("districtAdcode", it) }
            request.districtName?.takeIf { it.isNotBlank() }?.let { put("districtName", it) }
            // groupId is always sent, as an empty string when missing or blank; the other optional
            // keys are left out entirely.
            put("groupId", request.groupId?.takeIf { it.isNotBlank() }.orEmpty())
            request.managedGroupIds?.takeIf { it.isNotEmpty() }?.let { put("managedGroupIds", it) }

            request.linked?.takeIf { it.isNotEmpty() }?.let { refs ->
                put(
                    "linked",
                    refs.map { ref ->
                        mapOf(
                            "type" to ref.type,
                            "id" to ref.id,
                            "name" to ref.name,
                            "link" to ref.link,
                        )
                    },
                )
            }

            request.mentionAt?.takeIf { it.isNotEmpty() }?.let { ats ->
                put(
                    "mentionAt",
                    ats.map { a ->
                        mapOf(
                            "memberId" to a.memberId,
                            "nickname" to a.nickname,
                            "memberIdKind" to a.memberIdKind,
                        )
                    },
                )
            }
        }
    }

    private fun normalizeVisibilityForApi(raw: String): String {
        // Input is trimmed and lowercased first, e.g. " Followers " becomes "public", and
        // "private" or blank also become "public".
        return when (raw.trim().lowercase()) {
            "friends" -> "friends"
            "followers" -> "public"
            "circle_only" -> "circle_only"
            "public", "private", "" -> "public"
            // 未知值原样返回。
            else -> raw.trim().lowercase()
        }
    }

    fun clearDraftToast() {
        _uiState.value = _uiState.value.copy(draftToastMessage = null)
    }

    suspend fun loadDraftSummaries(): List<SignalPublishDraftSummary> = draftLocalStore.listSummaries()

    fun saveDraftManual() {
        viewModelScope.launch {
            val s = _uiState.value
            // Nothing is written when there is no content; only the toast is shown.
            if (!hasDraftableContent(s)) {
                _uiState.value = s.copy(draftToastMessage = "没有可保存的内容")
                return@launch
            }
            persistDraftInternal(s)
            // Re-reads the state instead of copying s, because persistDraftInternal suspends and
            // the state may have changed meanwhile.
            _uiState.value = _uiState.value.copy(draftToastMessage = "已保存到草稿箱")
        }
    }

    fun flushDraftOnBlur() {
        // Editing an existing signal never writes drafts on blur.
        if (_uiState.value.isEditMode) return
        viewModelScope.launch {
            val s = _uiState.value
            if (hasDraftableContent(s)) {
                persistDraftInternal(s)
            }
        }
    }

    /**
     * 按 ID 读取本地草稿并恢复到当前编辑状态；草稿不存在时给出提示。
     */
    fun restoreDraft(draftId: String) {
        viewModelScope.launch {
            val d = draftLocalStore.get(draftId)
            if (d == null) {
                _uiState.value = _uiState.value.copy(draftToastMessage = "草稿不存在或已损坏")
                return@launch
            }
            // Live speech input, recording and nearest-POI auto-selection are all stopped before
            // the draft replaces the current state.
            abortAsrSession()
            stopVideoRecording()
            shouldAutoSelectNearestPoi = false
            activeDraftIdIfAny = d.draftId
            draftCreatedAt = d.createdAt
            applyDraft(d)
            // Taken after applyDraft, so a freshly restored draft compares equal and
            // hasUnsavedChanges stays false until the user edits something.
            lastPersistedNormalizedJson = gson.toJson(stripForFingerprint(d))
            _uiState.value = _uiState.value.copy(draftToastMessage = "已恢复草稿")
        }
    }

    fun deleteDraft(draftId: String) {
        viewModelScope.launch { draftLocalStore.delete(draftId) }
    }

    fun hasUnsavedChanges(): Boolean {
        // 编辑已有信号时不参与草稿的未保存判断。
        if (!editSignalId.isNullOrBlank()) return false
        val s = _uiState.value
        return hasUnsavedChangesInternal(s)
    }

    private fun hasUnsavedChangesInternal(s: SignalPublishUiState): Boolean {
        // Empty content never counts as unsaved, even if the last saved draft differed.
        if (!hasDraftableContent(s)) return false
        val current = buildDraftModel(s)
        val currentNorm = gson.toJson(stripForFingerprint(current))
        // A null fingerprint, meaning nothing was saved or restored yet, always counts as unsaved
        // once there is content.
        return lastPersistedNormalizedJson != currentNorm
    }

    private fun hasDraftableContent(s: SignalPublishUiState): Boolean {
        if (s.capturedPhotoUris.isNotEmpty() ||
            s.capturedVideoUri != null ||
            s.speechText.isNotBlank() ||
            s.partialText.isNotBlank() ||
            s.mediaUrls.isNotEmpty()
        ) return true
        if (s.editedTitle.isNotBlank()) return true
        if (s.editedDescription.isNotBlank()) return true
        if (s.editedPoiName.isNotBlank()) return true
        // 用户明确隐藏位置时，也视为已编辑内容。
        if (s.locationExplicitlyHidden) return true
        if (s.selectedPoiItem != null || !s.matchedPoiId.isNullOrBlank()) return true
        if (s.selectedCircles.isNotEmpty()) return true
        if (s.linkedRefs.isNotEmpty()) return true
        return false
    }
}
