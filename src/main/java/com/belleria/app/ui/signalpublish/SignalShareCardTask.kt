/*
 * Turns a signal into an IM share card draft and stores it as the pending card. It then clears
 * shareTarget and navigates to contacts on mainExecutor. If no draft can be made, it only shows a
 * failure toast. All UI work is posted to mainExecutor, so invoke itself can run off the main
 * thread.
 */
package com.belleria.app.ui.signalpublish

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.belleria.app.data.model.SignalItem
import com.belleria.feature.msg.makeSignalCardDraft
import com.belleria.feature.msg.share.PendingImShareCard
import java.util.concurrent.Executor

/**
 * 组件名：信号分享卡片任务。
 * 功能：把信号转换为 IM 分享卡片草稿，准备待分享卡片数据后跳转联系人页。
 * 参数：信号实体、主线程执行器等 8 个参数。
 * 返回值：SignalShareCardTask 对象。
 */
class SignalShareCardTask(
    private val signal: SignalItem,
    private val currentMemberIdForIm: String,
    private val currentUserDisplayName: String?,
    private val currentUserAvatarUrl: String?,
    private val mainExecutor: Executor,
    private val context: Context,
    private val onNavigateToContactsFriends: () -> Unit,
    private val shareTarget: MutableState<SignalItem?>,
) {
    suspend operator fun invoke() {
        val dto = signal.toSenseNetSignalDtoForImShare()
        // A blank member ID such as "" or "  " is passed as null.
        val draft = makeSignalCardDraft(
            dto,
            currentMemberIdForIm.ifBlank { null },
            currentUserDisplayName,
            currentUserAvatarUrl
        )
        if (draft == null) {
            mainExecutor.execute { Toast.makeText(context, "卡片生成失败", Toast.LENGTH_SHORT).show() }
            return
        }
        // The draft is prepared before navigation is posted, so the pending card exists by the
        // time navigation runs.
        PendingImShareCard.prepare(draft)
        mainExecutor.execute {
            // shareTarget is cleared only on success. On failure it keeps its value.
            shareTarget.value = null
            onNavigateToContactsFriends()
        }
    }
}
