package com.belleria.app.ui.signalpublish

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.belleria.feature.msg.makeSignalCardDraft
import com.belleria.feature.msg.share.PendingImShareCard
import java.util.concurrent.Executor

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
