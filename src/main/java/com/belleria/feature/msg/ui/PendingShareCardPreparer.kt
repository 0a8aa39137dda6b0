/*
 * Builds the same circle share draft as CircleShareCardSender and applies the same null-detail and
 * failed-draft toasts. Instead of sending the draft, it stores it with PendingImShareCard.prepare.
 * It then closes the share sheet and opens the mutual-friends picker.
 */
package com.belleria.feature.msg.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.belleria.core.im.backend.message.CircleDetailInfo
import com.belleria.feature.msg.share.PendingImShareCard
import java.util.concurrent.Executor

internal class PendingShareCardPreparer(
    private val info: CircleDetailInfo?,
    private val mainExecutor: Executor,
    private val displayTitle: String,
    private val shareCoverUrl: String,
    private val currentMemberIdForIm: String,
    private val currentUserDisplayName: String,
    private val currentUserAvatarUrl: String,
    private val context: Context,
    private val onOpenMutualFriendsPicker: () -> Unit,
    private val showShareSheet: MutableState<Boolean>,
) {
    fun prepare() {
        // Local copy so the null check smart-casts it.
        val i = info
        if (i == null) {
            mainExecutor.execute { Toast.makeText(context, "请稍候", Toast.LENGTH_SHORT).show() }
            return
        }
        // A blank member id becomes null. If the builder returns null, a toast is shown and
        // nothing is stored.
        val draft = makeCircleShareDraft(
            detail = i,
            displayTitle = displayTitle,
            shareCoverUrl = shareCoverUrl,
            // A blank member id is passed as null
            currentMemberId = currentMemberIdForIm.takeIf { it.isNotBlank() },
            currentUserDisplayName = currentUserDisplayName,
            currentUserAvatarUrl = currentUserAvatarUrl,
        ) ?: run {
            mainExecutor.execute { Toast.makeText(context, "卡片生成失败", Toast.LENGTH_SHORT).show() }
            return
        }
        // This runs on the calling thread, before the UI task below is posted. As a result, the
        // draft is already stored when the picker opens.
        PendingImShareCard.prepare(draft)
        mainExecutor.execute {
            // Both steps run in one task on mainExecutor, and the sheet is hidden before the
            // picker callback runs.
            showShareSheet.value = false
            onOpenMutualFriendsPicker()
        }
    }
}
