/*
 * Holds the state of a screen for reporting one member. On creation it loads the report types and
 * preselects the first one. It then keeps a description cut to 255 code points and up to three
 * uploaded evidence image URLs, and submits them through the profile repository. Every change goes
 * through _uiState.update on one immutable state object, which the UI reads from uiState. The
 * toast and the thanks dialog stay set until consumeToast or dismissThanksDialog clears them.
 */
package com.belleria.feature.profile.report

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.feature.profile.ProfileRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 举报成员 ViewModel：说明字数限制、三图上限、提交调用举报 API。
 */
class ReportMemberViewModel(
    private val reportedMemberId: String,
    private val profileRepository: ProfileRepository,
    private val evidenceUploader: ReportEvidenceUploader
) : ViewModel() {

    private val _uiState = MutableStateFlow(ReportMemberUiState())
    val uiState: StateFlow<ReportMemberUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            _uiState.update { it.copy(loadingTypes = true) }
            // A failed or null load gives an empty list, so selectedReportTypeKey becomes null and
            // submitReport returns early.
            val loaded = runCatching { profileRepository.listSenseNetReportTypes() }.getOrNull().orEmpty()
            _uiState.update { s ->
                s.copy(
                    loadingTypes = false,
                    types = loaded,
                    selectedReportTypeKey = loaded.firstOrNull()?.key
                )
            }
        }
    }

    fun onDescriptionChange(raw: String) {
        _uiState.update { it.copy(description = limitRunes(raw, MAX_DESCRIPTION_RUNES)) }
    }

    fun selectReportType(key: String) {
        _uiState.update { it.copy(selectedReportTypeKey = key) }
    }

    fun removeImageAt(index: Int) {
        _uiState.update { state ->
            val next = state.imageUrls.toMutableList()
            // An out-of-range index leaves the list unchanged instead of throwing.
            if (index in next.indices) next.removeAt(index)
            state.copy(imageUrls = next)
        }
    }

    /** 上传一张证据图并追加其地址（协程异步） */
    fun enqueueUploadEvidence(context: Context, uri: Uri) {
        viewModelScope.launch {
            // The limit is checked only before the upload suspends, so several uploads started
            // together can all pass it; take(MAX_IMAGES) below caps the list again.
            if (_uiState.value.imageUrls.size >= MAX_IMAGES) return@launch
            _uiState.update { it.copy(uploadingImage = true) }
            val url = runCatching { evidenceUploader.upload(context, uri) }.getOrNull()
            _uiState.update { s ->
                if (!url.isNullOrBlank()) {
                    s.copy(
                        uploadingImage = false,
                        imageUrls = (s.imageUrls + url.trim()).take(MAX_IMAGES)
                    )
                } else {
                    s.copy(
                        uploadingImage = false,
                        toast = if (s.imageUrls.size >= MAX_IMAGES) null else "图片上传失败"
                    )
                }
            }
        }
    }

    fun submitReport() {
        val s = _uiState.value
        val key = s.selectedReportTypeKey?.trim().orEmpty()
        val desc = s.description.trim()
        // A blank type or description, or a submit already in flight, returns without calling the
        // repository.
        if (key.isEmpty() || desc.isEmpty() || s.submitting) return
        viewModelScope.launch {
            _uiState.update { it.copy(submitting = true, toast = null) }
            // Images come from the snapshot s read before launch, so uploads that finish later are
            // not sent.
            profileRepository.submitSenseNetReport(
                reportedMemberId.trim(),
                key,
                desc,
                s.imageUrls
            ).onSuccess {
                _uiState.update { it.copy(submitting = false, showThanksDialog = true, toast = null) }
            }.onFailure { e ->
                val msg = e.message?.takeIf { it.isNotBlank() } ?: "提交失败，请稍后重试"
                // A blank exception message falls back to the default text.
                _uiState.update { it.copy(submitting = false, showThanksDialog = false, toast = msg) }
            }
        }
    }

    fun dismissThanksDialog() {
        _uiState.update { it.copy(showThanksDialog = false) }
    }

    fun consumeToast() {
        _uiState.update { it.copy(toast = null) }
    }

    private companion object {
        const val MAX_IMAGES = 3

        const val MAX_DESCRIPTION_RUNES = 255

        /**
         * Counts Unicode code points rather than UTF-16 chars, so a surrogate pair counts once and
         * is never split. For example, with maxRunes 2, "a😀b" keeps "a😀", because the third code
         * point starts at index 3.
         */
        fun limitRunes(s: String, maxRunes: Int): String {
            if (s.isEmpty()) return s
            var count = 0
            var i = 0
            while (i < s.length) {
                val cp = s.codePointAt(i)
                count++
                if (count > maxRunes) {
                    return s.substring(0, i)
                }
                i += Character.charCount(cp)
            }
            return s
        }
    }
}
