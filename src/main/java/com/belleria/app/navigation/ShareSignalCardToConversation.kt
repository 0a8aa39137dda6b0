/*
 * Builds a signal card draft from a signal and sends it directly to a chosen recent contact. The
 * signal is converted to an IM share DTO, turned into a draft and passed to the send call. The
 * failure toast, the send feedback and the panel dismissal are all posted through mainExecutor, so
 * the caller need not be on the main thread.
 */
package com.belleria.app.navigation

import android.content.Context
import android.widget.Toast
import com.belleria.app.data.model.SignalItem
import com.belleria.app.ui.signalpublish.toSenseNetSignalDtoForImShare
import com.belleria.core.ui.components.ShareRecentContact
import com.belleria.feature.msg.makeSignalCardDraft
import com.belleria.feature.msg.share.ImShareSendFeedback
import com.belleria.feature.msg.share.ImShareToConversation
import java.util.concurrent.Executor

/**
 * 从分享面板向 IM 会话发送信号卡片：成功后由 [onDismissShare] 关闭分享面板；提示与主线程切换由 [mainExecutor] 完成。
 */
fun shareSignalCardToConversation(
    signal: SignalItem,
    currentMemberIdForIm: String,
    currentUserDisplayName: String?,
    currentUserAvatarUrl: String?,
    mainExecutor: Executor,
    imShareToConversation: ImShareToConversation,
    contact: ShareRecentContact,
    context: Context,
    onDismissShare: () -> Unit,
) {
    val dto = signal.toSenseNetSignalDtoForImShare()
    val draft = makeSignalCardDraft(
        signal = dto,
        currentMemberId = currentMemberIdForIm.ifBlank { null },
        currentUserDisplayName = currentUserDisplayName,
        currentUserAvatarUrl = currentUserAvatarUrl,
    )
    // If no draft can be built, the function stops here and sends nothing.
    if (draft == null) {
        mainExecutor.execute {
            Toast.makeText(context, "卡片生成失败", Toast.LENGTH_SHORT).show()
        }
        return
    }
    // The panel closes only on success. On failure it stays open, and only the failure feedback is
    // shown.
    imShareToConversation.sendCard(contact, draft) { result ->
        mainExecutor.execute {
            result.onSuccess {
                ImShareSendFeedback.showSuccess()
                onDismissShare()
            }
            result.onFailure { e ->
                ImShareSendFeedback.showFailure(e)
            }
        }
    }
}
