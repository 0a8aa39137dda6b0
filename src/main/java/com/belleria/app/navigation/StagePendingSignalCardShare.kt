/*
 * Builds the same signal card draft as the direct-send path, including the toast when it fails.
 * Instead of sending the draft, it parks it in PendingImShareCard. It then closes the share panel
 * and opens the contacts friends page.
 */
package com.belleria.app.navigation

import android.content.Context
import android.widget.Toast
import com.belleria.app.data.model.SignalItem
import com.belleria.app.ui.signalpublish.toSenseNetSignalDtoForImShare
import com.belleria.feature.msg.makeSignalCardDraft
import com.belleria.feature.msg.share.PendingImShareCard
import java.util.concurrent.Executor

/**
 * 从分享面板暂存信号卡片后跳转到联系人好友页。
 */
fun stagePendingSignalCardShare(
    signal: SignalItem,
    currentMemberIdForIm: String,
    currentUserDisplayName: String?,
    currentUserAvatarUrl: String?,
    mainExecutor: Executor,
    context: Context,
    onDismissShare: () -> Unit,
    onNavigateToContactsFriends: () -> Unit,
) {
    val dto = signal.toSenseNetSignalDtoForImShare()
    val draft = makeSignalCardDraft(
        signal = dto,
        currentMemberId = currentMemberIdForIm.ifBlank { null },
        currentUserDisplayName = currentUserDisplayName,
        currentUserAvatarUrl = currentUserAvatarUrl,
    )
    if (draft == null) {
        mainExecutor.execute {
            Toast.makeText(context, "卡片生成失败", Toast.LENGTH_SHORT).show()
        }
        return
    }
    // The draft is staged synchronously before the dismissal and navigation are posted, so it is
    // already in place when they run.
    PendingImShareCard.prepare(draft)
    mainExecutor.execute {
        onDismissShare()
        onNavigateToContactsFriends()
    }
}
