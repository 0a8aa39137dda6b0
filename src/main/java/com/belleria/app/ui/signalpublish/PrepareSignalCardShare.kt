/*
 * Stages a signal card for a later share instead of sending it, building the draft as a direct
 * share does, storing it with PendingImShareCard, then dismissing and opening the friends contact
 * list.
 */
package com.belleria.app.ui.signalpublish

import android.content.Context
import android.widget.Toast
import com.belleria.app.data.model.SignalDetail
import com.belleria.feature.msg.makeSignalCardDraft
import com.belleria.feature.msg.share.PendingImShareCard
import java.util.concurrent.Executor

fun prepareSignalCardShare(
    detail: SignalDetail,
    currentMemberIdForIm: String,
    currentUserDisplayName: String,
    currentUserAvatarUrl: String,
    mainExecutor: Executor,
    context: Context,
    onDismiss: () -> Unit,
    onNavigateToContactsFriends: () -> Unit,
) {
    val dto = detail.toSenseNetSignalDto()
    val draft =
        makeSignalCardDraft(
            dto,
            currentMemberIdForIm.takeIf { it.isNotBlank() },
            currentUserDisplayName,
            currentUserAvatarUrl,
        )
    if (draft == null) {
        mainExecutor.execute { Toast.makeText(context, "卡片生成失败", Toast.LENGTH_SHORT).show() }
        return
    }
    // Staged before navigation is posted, so the draft is already held when the contacts screen is
    // requested.
    PendingImShareCard.prepare(draft)
    mainExecutor.execute {
        onDismiss()
        onNavigateToContactsFriends()
    }
}
