/*
 * Sends the current signal detail as a card to one chosen contact. It reads the detail from the UI
 * state, builds a card draft from it, and passes that draft to the share service. Toasts, feedback
 * and the sheet flag are all changed inside blocks posted to the main executor.
 */
package com.belleria.app.ui.signalpublish

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.belleria.core.ui.components.ShareRecentContact
import com.belleria.feature.msg.makeSignalCardDraft
import com.belleria.feature.msg.share.ImShareSendFeedback
import com.belleria.feature.msg.share.ImShareToConversation
import java.util.concurrent.Executor

private suspend fun sendSignalCard(
    mainExecutor: Executor,
    currentMemberIdForIm: String,
    currentUserDisplayName: String,
    currentUserAvatarUrl: String,
    share: ImShareToConversation,
    contact: ShareRecentContact,
    uiState: State<SignalDetailUiState>,
    context: Context,
    showShareSheet: MutableState<Boolean>,
) {
    val d = uiState.value.detail
    // Without a loaded detail nothing is sent, and a short wait toast is shown instead.
    if (d == null) {
        mainExecutor.execute { Toast.makeText(context, "请稍候", Toast.LENGTH_SHORT).show() }
        return
    }
    val dto = d.toSenseNetSignalDto()
    val card = makeSignalCardDraft(
        dto,
        if (currentMemberIdForIm.isBlank()) null else currentMemberIdForIm,
        currentUserDisplayName,
        currentUserAvatarUrl,
    )
    // A null draft stops the send with a failure toast.
    if (card == null) {
        mainExecutor.execute { Toast.makeText(context, "卡片生成失败", Toast.LENGTH_SHORT).show() }
        return
    }
    share.sendCard(contact, card) { r ->
        mainExecutor.execute {
            // On success the share sheet closes; on failure it stays open and the exception is
            // reported.
            if (r.isSuccess) {
                ImShareSendFeedback.showSuccess()
                showShareSheet.value = false
            }
            r.exceptionOrNull()?.let { ImShareSendFeedback.showFailure(it) }
        }
    }
}
