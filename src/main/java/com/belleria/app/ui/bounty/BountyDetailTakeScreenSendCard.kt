/*
 * Builds a bounty card message from the current screen state and sends it to one chosen recent
 * contact. Checks run in order: if the bounty has not loaded or the draft cannot be built, a short
 * toast is shown and nothing is sent. Otherwise the draft goes to the share sender. The send
 * result comes back through a callback and is handled on the main executor, where a success closes
 * the share sheet.
 */
package com.belleria.app.ui.bounty

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.belleria.core.ui.components.ShareRecentContact
import com.belleria.feature.msg.makeBountyCardDraft
import com.belleria.feature.msg.share.ImShareSendFeedback
import com.belleria.feature.msg.share.ImShareToConversation
import io.openim.android.sdk.models.Message
import java.util.concurrent.Executor
import kotlin.Result

/**
 * 向所选最近联系人发送 IM 悬赏卡片。
 */
internal fun bountyDetailTakeScreenSendCard(
    mainExecutor: Executor,
    currentMemberIdForIm: String,
    share: ImShareToConversation,
    contact: ShareRecentContact,
    uiState: State<BountyDetailTakeUiState>,
    context: Context,
    showShareSheet: MutableState<Boolean>,
) {
    val bounty = uiState.value.bounty
    if (bounty == null) {
        mainExecutor.execute { Toast.makeText(context, "请稍候", Toast.LENGTH_SHORT).show() }
        return
    }
    val item = bounty.toChatAttachmentBountyItem()
    val draft =
        makeBountyCardDraft(item, currentMemberIdForIm.takeIf { it.isNotBlank() })
    if (draft == null) {
        mainExecutor.execute { Toast.makeText(context, "卡片生成失败", Toast.LENGTH_SHORT).show() }
        return
    }
    share.sendCard(contact, draft) { r ->
        notifySendResult(mainExecutor, showShareSheet, r)
    }
}

private fun notifySendResult(
    mainExecutor: Executor,
    showShareSheet: MutableState<Boolean>,
    r: Result<Message>,
) {
    // The callback's thread is not known here, so the toasts and the Compose state write are
    // posted to the main executor.
    mainExecutor.execute {
        r.onSuccess {
            ImShareSendFeedback.showSuccess()
            // On failure the sheet stays open. Only a success closes it.
            showShareSheet.value = false
        }
        r.onFailure { ImShareSendFeedback.showFailure(it) }
    }
}
