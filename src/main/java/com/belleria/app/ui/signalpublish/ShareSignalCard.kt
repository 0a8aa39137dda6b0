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
import androidx.compose.runtime.MutableState
import com.belleria.app.data.model.SignalItem
import androidx.compose.runtime.State
import com.belleria.feature.msg.share.PendingImShareCard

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
        makeSignalCardDraft(
            dto,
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
    val draft = makeSignalCardDraft(
        signalDto,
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

// 生成信号卡片草稿并跳转到好友列表分享；提示与界面操作都切回主线程执行
internal fun shareSignalCard(
    executor: Executor,
    currentMemberIdForIm: String,
    currentUserDisplayName: String,
    currentUserAvatarUrl: String,
    uiState: State<SignalDetailUiState>,
    context: Context,
    onNavigateToContactsFriends: () -> Unit,
    showShareSheet: MutableState<Boolean>
) {
    // With no detail loaded there is nothing to build a card from, so the user only sees a wait
    // message.
    val d = uiState.value.detail
    if (d == null) {
        executor.execute { Toast.makeText(context, "请稍候", Toast.LENGTH_SHORT).show() }
        return
    }
    val dto = d.toSenseNetSignalDto()
    // A blank member id is passed as null rather than as an empty string.
    val draft = makeSignalCardDraft(
        dto,
        if (currentMemberIdForIm.isBlank()) null else currentMemberIdForIm,
        currentUserDisplayName,
        currentUserAvatarUrl
    )
    if (draft == null) {
        executor.execute { Toast.makeText(context, "卡片生成失败", Toast.LENGTH_SHORT).show() }
        return
    }
    // The card is stored before navigating so it is ready when the friends list opens.
    PendingImShareCard.prepare(draft)
    executor.execute {
        showShareSheet.value = false
        onNavigateToContactsFriends()
    }
}
