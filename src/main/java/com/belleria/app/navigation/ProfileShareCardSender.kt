/*
 * Builds the same member-card draft as the picker path but sends it straight to one recent contact
 * through profileImShare. The send result is handled on profileMainExecutor.
 */
package com.belleria.app.navigation

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.belleria.core.common.model.UserSession
import com.belleria.core.ui.components.ShareRecentContact
import com.belleria.feature.msg.makeMemberCardDraft
import com.belleria.feature.msg.share.ImShareSendFeedback
import com.belleria.feature.msg.share.ImShareToConversation
import java.util.concurrent.Executor

internal fun sendProfileShareCard(
    shareMemberId: String,
    shareNickname: String,
    shareAvatar: String,
    shareBio: String,
    profileViewerMid: String,
    profileMainExecutor: Executor,
    profileImShare: ImShareToConversation,
    contact: ShareRecentContact,
    profileSession: State<UserSession?>,
    profileContext: Context,
    showProfileShareSheet: MutableState<Boolean>,
) {
    // A blank viewer id or session avatar becomes null, and with no session both viewer fields are
    // null.
    val shareDraft = makeMemberCardDraft(
        shareMemberId,
        shareNickname,
        shareAvatar,
        shareBio,
        profileViewerMid.takeIf { it.isNotBlank() },
        profileSession.value?.nickName,
        profileSession.value?.avatar?.takeIf { it.isNotBlank() },
    )
    // Without a draft nothing is sent: a short toast is posted and the share sheet stays open.
    if (shareDraft == null) {
        profileMainExecutor.execute {
            Toast.makeText(profileContext, "卡片生成失败", Toast.LENGTH_SHORT).show()
        }
        return
    }
    // The result is handled inside profileMainExecutor, so feedback and sheet state change there
    // whatever thread invokes the callback.
    profileImShare.sendCard(contact, shareDraft) { result ->
        profileMainExecutor.execute {
            // Only success closes the sheet, and it does so after the success feedback is shown.
            result.onSuccess {
                ImShareSendFeedback.showSuccess()
                showProfileShareSheet.value = false
            }
            // On failure the error is passed to the feedback, and the sheet stays open.
            result.onFailure { e ->
                ImShareSendFeedback.showFailure(e)
            }
        }
    }
}
