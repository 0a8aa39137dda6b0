/*
 * Keeps the state of a form for creating a circle in one StateFlow and changes it only through
 * atomic update calls, so coroutines that finish in any order each apply their change to the
 * latest state. Interest tags load once at creation when an API service is given. Name,
 * description, tag and poster edits change fields directly, and image picks upload through the
 * asset uploader before their URL is stored. The submit method checks the form and calls the IM
 * gateway to create the group. It then publishes a createdTarget, which stays set until
 * clearCreatedTarget is called.
 */
package com.belleria.feature.msg

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.core.im.backend.message.ImMessageGateway
import com.belleria.core.im.runtime.IMConnectionManager
import com.belleria.core.network.api.SenseNetHomeApiService
import com.belleria.feature.msg.data.CreateCirclePosterPresetProvider
import com.belleria.feature.msg.model.CreateCircleUiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CreateCircleViewModel(
    application: Application,
    private val senseNetHomeApiService: SenseNetHomeApiService?,
    private val circleAssetUploader: CircleAssetUploader
) : AndroidViewModel(application) {
    /**
     * Presets fill posterCandidates from the start, so poster choices never wait on the network.
     */
    private val presets = CreateCirclePosterPresetProvider.urls

    private val _uiState = MutableStateFlow(
        CreateCircleUiState(
            posterCandidates = presets,
            interestTagOptions = emptyList(),
            isLoadingInterestTags = false,
        )
    )
    val uiState: StateFlow<CreateCircleUiState> = _uiState.asStateFlow()

    init {
        if (senseNetHomeApiService != null) {
            viewModelScope.launch { loadInterestTags() }
        }
    }

    private suspend fun loadInterestTags() {
        // Copies the nullable property into a local, so the call below needs no null check.
        val api = senseNetHomeApiService ?: return
        _uiState.update { it.copy(isLoadingInterestTags = true, error = null) }
        runCatching { api.getInterests() }
            .onSuccess { interests ->
                val tags = interests
                    .mapNotNull { tag -> tag.trim().ifBlank { null } }
                    .distinct()
                _uiState.update { s ->
                    s.copy(
                        isLoadingInterestTags = false,
                        interestTagOptions = tags,
                        selectedTags = s.selectedTags.filter { it in tags },
                        error = null
                    )
                }
            }
            .onFailure { throwable ->
                _uiState.update {
                    // On failure the options are cleared but selectedTags is left as it was.
                    it.copy(
                        isLoadingInterestTags = false,
                        interestTagOptions = emptyList(),
                        error = throwable.message ?: "兴趣标签加载失败"
                    )
                }
            }
    }

    fun selectPresetPoster(url: String) {
        _uiState.update { it.copy(bannerUrl = url, error = null) }
    }

    fun onNameChange(raw: String) {
        // Example: a 30-character input keeps its first 24 UTF-16 chars, so one emoji counts as
        // two.
        _uiState.update { it.copy(name = raw.take(24), error = null) }
    }

    fun onDescriptionChange(raw: String) {
        _uiState.update { it.copy(description = raw.take(100), error = null) }
    }

    fun toggleTag(tag: String) {
        _uiState.update { s ->
            val updated = when {
                // Removing a tag is checked first, so a selected tag can be removed even at the
                // limit.
                tag in s.selectedTags -> s.selectedTags - tag
                // At most three tags; leave the state untouched when the limit is reached
                s.selectedTags.size >= 3 -> return@update s
                else -> s.selectedTags + tag
            }
            s.copy(selectedTags = updated, error = null)
        }
    }

    fun onLocalBannerPicked(uri: Uri?) {
        if (uri == null) return
        viewModelScope.launch {
            _uiState.update { it.copy(isUploadingBanner = true, error = null) }
            // A null or whitespace-only result counts as failure, and the earlier bannerUrl is
            // kept.
            val uploaded = circleAssetUploader.uploadImage(getApplication(), uri)
                ?.trim()
                ?.ifBlank { null }
            if (uploaded == null) {
                _uiState.update {
                    it.copy(isUploadingBanner = false, error = "海报上传失败")
                }
                return@launch
            }
            // Error is not set here because it was already cleared when the upload started.
            _uiState.update {
                it.copy(
                    isUploadingBanner = false,
                    bannerUrl = uploaded
                )
            }
        }
    }

    fun onLocalAvatarPicked(uri: Uri?) {
        if (uri == null) return
        viewModelScope.launch {
            _uiState.update { it.copy(isUploadingAvatar = true, error = null) }
            val uploaded = circleAssetUploader.uploadImage(getApplication(), uri)
                ?.trim()
                ?.ifBlank { null }
            if (uploaded == null) {
                _uiState.update {
                    it.copy(
                        isUploadingAvatar = false,
                        error = "群头像上传失败"
                    )
                }
                return@launch
            }
            _uiState.update {
                it.copy(
                    isUploadingAvatar = false,
                    avatarUrl = uploaded
                )
            }
        }
    }

    /**
     * Sets the avatar with no upload and ends any upload in progress; a blank url is ignored.
     */
    internal fun applyUploadedAvatarUrl(url: String) {
        if (url.isBlank()) return
        _uiState.update { state ->
            state.copy(
                avatarUrl = url,
                isUploadingAvatar = false,
                error = null,
            )
        }
    }

    fun submit() {
        val current = _uiState.value
        // isSubmitting is set synchronously below, so a second call made before the launch
        // finishes returns here.
        if (current.isSubmitting) return
        if (!current.submitEnabled) {
            // Reports only the first missing field, in this order. If submitEnabled is false for
            // some other reason, reason is null and the call returns with no message.
            val reason = when {
                current.bannerUrl.isBlank() -> "请选择圈子海报"
                current.name.isBlank() -> "请输入圈名称"
                current.description.isBlank() -> "请输入圈介绍"
                current.selectedTags.isEmpty() -> "请至少选择一个兴趣标签"
                else -> null
            }
            if (reason != null) {
                _uiState.update { it.copy(error = reason) }
            }
            return
        }
        // The submitting flag is set before the connection call starts.
        _uiState.update { it.copy(isSubmitting = true, error = null) }
        viewModelScope.launch {
            IMConnectionManager.ensureConnectedAsync()
            // Fields come from the snapshot taken at entry, so edits made during submission do not
            // change the request.
            val name = current.name.trim()
            val description = current.description.trim()
            // The avatar goes as faceUrlForCreate and the trimmed banner as a one-element list.
            val gatewayResult = ImMessageGateway.createCircle(
                name,
                description,
                current.faceUrlForCreate,
                current.selectedTags,
                listOf(current.bannerUrl.trim())
            )
            // The conversation id comes from the created group if present. Otherwise it comes from
            // a lookup by groupId, where a failed lookup counts as absent. As a last resort it is
            // built from the groupId.
            gatewayResult.onSuccess { createdGroup ->
                val resolvedConversationId = createdGroup.conversationId
                    ?: ImMessageGateway.resolveConversationIdByGroupId(createdGroup.groupId).getOrNull()
                    ?: "sg_${createdGroup.groupId}"
                // A null or blank group name falls back to the trimmed name that was submitted.
                _uiState.update {
                    it.copy(
                        isSubmitting = false,
                        createdTarget = CreatedChatTarget(
                            createdGroup.groupId,
                            createdGroup.groupName?.ifBlank { null } ?: name,
                            createdGroup.groupId,
                            true,
                            createdGroup.hostBotUserID,
                            resolvedConversationId,
                            true
                        )
                    )
                }
            }.onFailure { throwable ->
                _uiState.update {
                    it.copy(
                        isSubmitting = false,
                        error = throwable.message ?: "创建圈子失败"
                    )
                }
            }
        }
    }

    /**
     * Sets createdTarget to null so later states no longer carry the created chat.
     */
    fun clearCreatedTarget() {
        _uiState.update { it.copy(createdTarget = null) }
    }

    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    class Factory(
        private val application: Application,
        private val senseNetHomeApiService: SenseNetHomeApiService?,
        private val circleAssetUploader: CircleAssetUploader
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Any class not assignable from CreateCircleViewModel fails here with
            // IllegalStateException.
            check(modelClass.isAssignableFrom(CreateCircleViewModel::class.java)) {
                "Unknown ViewModel class"
            }
            // The check above makes this unchecked cast to T hold.
            @Suppress("UNCHECKED_CAST")
            return CreateCircleViewModel(application, senseNetHomeApiService, circleAssetUploader) as T
        }
    }
}
