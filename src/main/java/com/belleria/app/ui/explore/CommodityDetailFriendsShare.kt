/*
 * Builds a product card draft from the commodity detail and stores it in the pending IM share
 * slot. It then closes the share sheet and opens the friends contact list. If no draft can be
 * built, only a short failure toast is shown.
 */
package com.belleria.app.ui.explore

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.belleria.feature.msg.makeProductCardDraft
import com.belleria.feature.msg.share.PendingImShareCard
import java.util.concurrent.Executor

internal fun shareCommodityDetailToFriends(
    detail: CommodityDetailUiModel,
    currentMemberIdForIm: String,
    currentUserDisplayName: String,
    currentUserAvatarUrl: String,
    mainExecutor: Executor,
    context: Context,
    onNavigateToContactsFriends: () -> Unit,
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
        // The toast and the state changes are posted to mainExecutor instead of running on the
        // caller's thread.
        mainExecutor.execute {
            Toast.makeText(context, "卡片生成失败", Toast.LENGTH_SHORT).show()
        }
        return
    }
    PendingImShareCard.prepare(draft)
    mainExecutor.execute {
        showShareSheet.value = false
        onNavigateToContactsFriends()
    }
}
