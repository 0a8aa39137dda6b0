/*
 * Opens an IM chat with an activity's initiator. It resolves the member's OpenIM user id, stages
 * the activity context, then navigates to the chat room.
 */
package com.belleria.app.ui

import android.content.Context
import android.widget.Toast
import androidx.navigation.NavHostController
import com.belleria.core.im.backend.message.ImMessageGateway
import com.belleria.feature.msg.PendingDigitalAgentActivityContextStore

internal suspend fun openActivityChat(
    memberId: String,
    context: Context,
    activityId: String,
    navController: NavHostController,
    title: String,
) {
    // Non-numeric ids get the same toast as a missing IM identity.
    val profileMemberId = memberId.toLongOrNull()
    if (profileMemberId == null) {
        Toast.makeText(context, "发起人缺少 IM 身份", Toast.LENGTH_SHORT).show()
        return
    }
    // A failed lookup, an empty result, or a null or blank id all end as blank.
    val startAccountId = ImMessageGateway.getMemberProfilesByMemberIds(listOf(profileMemberId))
        .getOrNull()
        ?.firstOrNull()
        ?.openImUserId
        ?.trim()
        .orEmpty()
    if (startAccountId.isBlank()) {
        Toast.makeText(context, "发起人缺少 IM 身份", Toast.LENGTH_SHORT).show()
        return
    }
    PendingDigitalAgentActivityContextStore.prepare(
        peerOpenImUserId = startAccountId,
        activityId = activityId,
    )
    navController.navigate(AppRoutes.msgChatRoom(startAccountId, title))
}
