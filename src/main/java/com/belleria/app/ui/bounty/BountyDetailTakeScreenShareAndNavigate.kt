/*
 * Prepares the same bounty card draft as the direct-send path, but instead of sending it, stores
 * it with PendingImShareCard and navigates to the contacts friends screen. The bounty and draft
 * checks mirror the send path and stop with a toast.
 */
package com.belleria.app.ui.bounty

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.belleria.feature.msg.makeBountyCardDraft
import com.belleria.feature.msg.share.PendingImShareCard
import java.util.concurrent.Executor

/**
 * 准备待分享的卡片草稿并跳转至通讯录好友页。
 */
internal fun bountyDetailTakeScreenShareAndNavigate(
    mainExecutor: Executor,
    currentMemberIdForIm: String,
    uiState: State<BountyDetailTakeUiState>,
    context: Context,
    onNavigateToContactsFriends: () -> Unit,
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
    // The draft is stored before navigating, so it is already in place when the next screen opens.
    // The sheet is closed first, and both UI steps run on the main executor.
    PendingImShareCard.prepare(draft)
    mainExecutor.execute {
        showShareSheet.value = false
        onNavigateToContactsFriends()
    }
}
