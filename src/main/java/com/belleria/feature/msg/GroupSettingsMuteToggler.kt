/*
 * Sets one conversation's mute flag through OpenIMHolder and reflects the outcome in the view
 * model's shared UI state and prompt stream. On success, and on failures that
 * shouldSuppressMuteError accepts, it sets isMuted to enabled, clears error and emits a prompt
 * naming the new state. Any other failure leaves isMuted unchanged, clears error and emits a retry
 * prompt instead of storing an error.
 */
package com.belleria.feature.msg

import android.util.Log

import com.belleria.core.im.openim.OpenIMHolder

import kotlinx.coroutines.flow.update

internal class GroupSettingsMuteToggler(
    private val viewModel: GroupSettingsViewModel,
    private val targetConversationId: String,
    private val enabled: Boolean
) {
    suspend fun toggle() {
        Log.i("GroupSettingsVM", "toggleMute: request conversationId=$targetConversationId enabled=$enabled currentUiMuted=${viewModel._uiState.value.isMuted}")
        // fold runs one branch, and each path through it emits exactly one prompt on
        // _pinMutePrompts.
        OpenIMHolder.setConversationMute(targetConversationId, enabled).fold(
            onSuccess = {
                Log.i("GroupSettingsVM", "toggleMute: success conversationId=$targetConversationId enabled=$enabled")
                viewModel._uiState.update { it.copy(isMuted = enabled, error = null) }
                viewModel._pinMutePrompts.emit(
                    GroupSettingsPinMutePrompt(
                        message = if (enabled) "已开启消息免打扰" else "已关闭消息免打扰"
                    )
                )
            },
            onFailure = { error ->
                Log.e("GroupSettingsVM", "toggleMute: failure conversationId=$targetConversationId enabled=$enabled", error)
                // Known mute errors are reported to the user as a successful change.
                if (viewModel.shouldSuppressMuteError(error)) {
                    Log.i("GroupSettingsVM", "toggleMute: suppressingKnownMuteError conversationId=$targetConversationId enabled=$enabled")
                    // Mirrors the success branch, so the UI shows the requested state even though
                    // the call failed.
                    viewModel._uiState.update { old -> old.copy(isMuted = enabled, error = null) }
                    viewModel._pinMutePrompts.emit(
                        GroupSettingsPinMutePrompt(
                            message = if (enabled) "已开启消息免打扰" else "已关闭消息免打扰"
                        )
                    )
                    // Leaves only the onFailure lambda, skipping the failure prompt below; nothing
                    // follows the fold, so toggle ends.
                    return@fold
                }
                viewModel._uiState.update { it.copy(error = null) }
                viewModel._pinMutePrompts.emit(GroupSettingsPinMutePrompt(message = "消息免打扰设置失败，请稍后重试"))
            }
        )
    }
}
