/*
 * Builds a member-card draft from the shared profile and the viewer's session, stages it in
 * PendingImShareCard, then closes the share sheet and opens the mutual-friends picker route, both
 * on profileMainExecutor.
 */
package com.belleria.app.navigation

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.belleria.core.common.model.UserSession
import com.belleria.feature.msg.makeMemberCardDraft
import com.belleria.feature.msg.share.PendingImShareCard
import java.util.concurrent.Executor

internal fun shareProfileCardToPicker(
    shareMemberId: String,
    shareNickname: String,
    shareAvatar: String,
    shareBio: String,
    profileViewerMid: String,
    profileMainExecutor: Executor,
    profileSession: State<UserSession?>,
    profileContext: Context,
    navController: NavHostController,
    showProfileShareSheet: MutableState<Boolean>,
) {
    // A blank viewer id or session avatar is passed as null, and with no session the nickname and
    // avatar are both null.
    val shareDraft = makeMemberCardDraft(
        shareMemberId,
        shareNickname,
        shareAvatar,
        shareBio,
        profileViewerMid.takeIf { it.isNotBlank() },
        profileSession.value?.nickName,
        profileSession.value?.avatar?.takeIf { it.isNotBlank() },
    )
    // A null draft stops here: only a short toast is posted, and the sheet stays open with no
    // navigation.
    if (shareDraft == null) {
        profileMainExecutor.execute {
            Toast.makeText(profileContext, "卡片生成失败", Toast.LENGTH_SHORT).show()
        }
        return
    }
    // Hand the draft to the picker screen, then close the sheet and open the picker.
    PendingImShareCard.prepare(shareDraft)
    // Staging runs synchronously before this post, so the draft is prepared before the sheet
    // closes and navigation starts.
    profileMainExecutor.execute {
        showProfileShareSheet.value = false
        navController.navigate("msg/mutual_friends_picker")
    }
}
