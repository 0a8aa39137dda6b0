/*
 * Sends a signal as an IM card straight to one recent contact: the detail becomes a DTO, then a
 * card draft, which the share service sends asynchronously, with its outcome reported through
 * mainExecutor.
 */
package com.belleria.app.ui.signalpublish

import android.content.Context
import android.widget.Toast
import com.belleria.app.data.model.SignalDetail
import com.belleria.core.ui.components.ShareRecentContact
import com.belleria.feature.msg.makeSignalCardDraft
import com.belleria.feature.msg.share.ImShareSendFeedback
import com.belleria.feature.msg.share.ImShareToConversation
import java.util.concurrent.Executor

fun shareSignalCard(
    detail: SignalDetail,
    currentMemberIdForIm: String,
    currentUserDisplayName: String,
    currentUserAvatarUrl: String,
    mainExecutor: Executor,
    share: ImShareToConversation,
    contact: ShareRecentContact,
    context: Context,
    onDismiss: () -> Unit,
) {
    val dto = detail.toSenseNetSignalDto()
    val draft =
        dto.makeSignalCardDraft(
            currentMemberIdForIm.takeIf { it.isNotBlank() },
            currentUserDisplayName,
            currentUserAvatarUrl,
        )
    // With no draft nothing is sent and only a failure toast is shown.
    if (draft == null) {
        mainExecutor.execute { Toast.makeText(context, "卡片生成失败", Toast.LENGTH_SHORT).show() }
        return
    }
    share.sendCard(contact, draft) { result ->
        mainExecutor.execute {
            result.onSuccess {
                ImShareSendFeedback.showSuccess()
                onDismiss()
            }
            result.onFailure { ImShareSendFeedback.showFailure(it) }
        }
    }
}
