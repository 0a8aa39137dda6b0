/*
 * Sends the signal detail as an IM card to one recent contact. It reads the current detail from
 * the UI state, converts it to a DTO, builds a card draft and passes that to the share service.
 * Every toast and every share-sheet change is posted through mainExecutor, including the result
 * callback, whatever thread calls it.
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

private class SignalCardShareSender(
    private val mainExecutor: Executor,
    private val memberIdForIm: String,
    private val currentUserDisplayName: String,
    private val currentUserAvatarUrl: String,
    private val share: ImShareToConversation,
    private val contact: ShareRecentContact,
    private val uiState: State<SignalDetailUiState>,
    private val context: Context,
    private val showShareSheet: MutableState<Boolean>,
) {
    fun send() {
        val detail = uiState.value.detail
        // While the detail has not loaded, the user sees a "please wait" toast and nothing is
        // sent.
        if (detail == null) {
            mainExecutor.execute { Toast.makeText(context, "请稍候", Toast.LENGTH_SHORT).show() }
            return
        }
        val dto = detail.toSenseNetSignalDto()
        // A blank member id goes in as null, not as an empty string.
        val draft = makeSignalCardDraft(
            signal = dto,
            currentMemberId = memberIdForIm.takeIf { it.isNotBlank() },
            currentUserDisplayName = currentUserDisplayName,
            currentUserAvatarUrl = currentUserAvatarUrl,
        )
        // A null draft means the card could not be built; a failure toast shows and the sheet
        // stays open.
        if (draft == null) {
            mainExecutor.execute {
                Toast.makeText(context, "卡片生成失败", Toast.LENGTH_SHORT).show()
            }
            return
        }
        // Only success closes the share sheet. On failure the sheet stays open and the error goes
        // to ImShareSendFeedback.
        share.sendCard(contact, draft) { result ->
            mainExecutor.execute {
                result
                    .onSuccess {
                        ImShareSendFeedback.showSuccess()
                        showShareSheet.value = false
                    }
                    .onFailure { ImShareSendFeedback.showFailure(it) }
            }
        }
    }
}
