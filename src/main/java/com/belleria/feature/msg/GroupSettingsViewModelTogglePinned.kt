/*
 * Suspending togglePinned that takes an explicit conversation id and tracks a pending request. It
 * calls the SDK, and on success sets isPinned, clears pendingPinned and emits a confirmation
 * prompt whose text depends on enabled. On failure it clears only pendingPinned and emits a
 * failure prompt. It uses the ViewModel's internal _uiState and _pinMutePrompts.
 */
package com.belleria.feature.msg

import android.util.Log
import com.belleria.core.im.openim.OpenIMHolder
import kotlinx.coroutines.flow.update

internal suspend fun GroupSettingsViewModel.togglePinned(targetConversationId: String, enabled: Boolean) {
    Log.i("GroupSettingsVM", "togglePinned: request conversationId=$targetConversationId enabled=$enabled currentUiPinned=${_uiState.value.isPinned}")
    OpenIMHolder.setConversationPinned(targetConversationId, enabled)
        .onSuccess {
            Log.i("GroupSettingsVM", "togglePinned: success conversationId=$targetConversationId enabled=$enabled")
            _uiState.update { it.copy(isPinned = enabled, pendingPinned = null) }
            _pinMutePrompts.emit(GroupSettingsPinMutePrompt(if (enabled) "已置顶会话" else "已取消置顶"))
        }
        .onFailure {
            Log.e("GroupSettingsVM", "togglePinned: failure conversationId=$targetConversationId enabled=$enabled", it)
            // Only the pending request is cleared; the pinned flag keeps its current value.
            _uiState.update { current -> current.copy(pendingPinned = null) }
            _pinMutePrompts.emit(GroupSettingsPinMutePrompt("置顶设置失败，请稍后重试"))
        }
}
