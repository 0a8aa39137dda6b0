package com.belleria.app.ui.signalpublish

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.belleria.app.data.model.SignalItem
import com.belleria.core.ui.components.ShareRecentContact
import com.belleria.feature.msg.makeSignalCardDraft
import com.belleria.feature.msg.share.ImShareSendFeedback
import com.belleria.feature.msg.share.ImShareToConversation
import java.util.concurrent.Executor

internal fun shareSignalCard(
    signal: SignalItem,
    currentMemberIdForIm: String,
    currentUserDisplayName: String,
    currentUserAvatarUrl: String,
    mainExecutor: Executor,
    share: ImShareToConversation,
    contact: ShareRecentContact,
    context: Context,
    shareTargetDelegate: MutableState<SignalItem?>,
) {
    val signalDto = signal.toSenseNetSignalDtoForImShare()
    val draft = signalDto.makeSignalCardDraft(
        currentMemberIdForIm.ifBlank { null },
        currentUserDisplayName,
        currentUserAvatarUrl,
    )
    if (draft == null) {
        // Toast is posted through mainExecutor. Nothing is sent, and shareTargetDelegate keeps its
        // value.
        mainExecutor.execute {
            Toast.makeText(context, "卡片生成失败", Toast.LENGTH_SHORT).show()
        }
        return
    }
    share.sendCard(contact, draft) { result ->
        // 回投主线程处理发送结果
        mainExecutor.execute {
            result.onSuccess {
                ImShareSendFeedback.showSuccess()
                // The share target is cleared only on success. On failure it stays set.
                shareTargetDelegate.value = null
            }.onFailure { ImShareSendFeedback.showFailure(it) }
        }
    }
}
