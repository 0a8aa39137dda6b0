/*
 * Stages the current signal as a pending card and opens the friends contact list, rather than
 * sending to one contact. A missing detail or a null draft stops early with a toast, as in the
 * direct send.
 */
package com.belleria.app.ui.signalpublish

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.belleria.feature.msg.makeSignalCardDraft
import com.belleria.feature.msg.share.PendingImShareCard
import java.util.concurrent.Executor

private suspend fun shareCardAndNavigate(
    mainExecutor: Executor,
    currentMemberIdForIm: String,
    currentUserDisplayName: String,
    currentUserAvatarUrl: String,
    uiState: State<SignalDetailUiState>,
    context: Context,
    onNavigateToContactsFriends: () -> Unit,
    showShareSheet: MutableState<Boolean>,
) {
    val d = uiState.value.detail
    if (d == null) {
        mainExecutor.execute { Toast.makeText(context, "请稍候", Toast.LENGTH_SHORT).show() }
        return
    }
    val card = makeSignalCardDraft(
        d.toSenseNetSignalDto(),
        if (currentMemberIdForIm.isBlank()) null else currentMemberIdForIm,
        currentUserDisplayName,
        currentUserAvatarUrl,
    )
    if (card == null) {
        mainExecutor.execute { Toast.makeText(context, "卡片生成失败", Toast.LENGTH_SHORT).show() }
        return
    }
    // The card is stored before the navigation block is posted, so it is already in place when
    // onNavigateToContactsFriends runs.
    PendingImShareCard.prepare(card)
    mainExecutor.execute {
        // Closes the sheet before leaving the screen.
        showShareSheet.value = false
        onNavigateToContactsFriends()
    }
}
