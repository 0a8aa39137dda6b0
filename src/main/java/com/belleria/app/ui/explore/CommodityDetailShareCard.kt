/*
 * Builds a product card draft from the commodity detail and sends it directly to one recent
 * contact's conversation. The outcome is reported on mainExecutor. A failed draft shows a toast
 * and sends nothing. On success the share sheet closes; on failure it stays open and the error is
 * shown.
 */
package com.belleria.app.ui.explore

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.belleria.core.ui.components.ShareRecentContact
import com.belleria.feature.msg.makeProductCardDraft
import com.belleria.feature.msg.share.ImShareSendFeedback
import com.belleria.feature.msg.share.ImShareToConversation
import java.util.concurrent.Executor

internal fun shareCommodityDetailCard(
    detail: CommodityDetailUiModel,
    currentMemberIdForIm: String,
    currentUserDisplayName: String,
    currentUserAvatarUrl: String,
    mainExecutor: Executor,
    share: ImShareToConversation,
    contact: ShareRecentContact,
    context: Context,
    showShareSheet: MutableState<Boolean>,
) {
    val item = detail.toChatAttachmentProductItem()
    val draft = makeProductCardDraft(
        item,
        currentMemberIdForIm.takeIf { it.isNotBlank() },
        currentUserDisplayName,
        currentUserAvatarUrl,
    )
    if (draft == null) {
        mainExecutor.execute {
            Toast.makeText(context, "卡片生成失败", Toast.LENGTH_SHORT).show()
        }
        return
    }
    share.sendCard(contact, draft) { result ->
        mainExecutor.execute {
            result.onSuccess {
                ImShareSendFeedback.showSuccess()
                showShareSheet.value = false
            }
            result.onFailure { ImShareSendFeedback.showFailure(it) }
        }
    }
}
