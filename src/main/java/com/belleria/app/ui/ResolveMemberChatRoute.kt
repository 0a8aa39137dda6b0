/*
 * Opens an IM chat room with an activity's initiator. It parses the member id as a number, looks
 * up that member's OpenIM user id, stores the activity context for that user, then navigates. An
 * id such as "abc" or a failed lookup shows a toast and stops without navigating.
 */
package com.belleria.app.ui

import android.content.Context
import android.widget.Toast

import androidx.navigation.NavHostController

import com.belleria.core.im.backend.message.ImMessageGateway
import com.belleria.feature.msg.PendingDigitalAgentActivityContextStore

private class ResolveMemberChatRoute(
    private val memberId: String,
    private val context: Context,
    private val activityId: String,
    private val navController: NavHostController,
    private val title: String,
) {
    suspend operator fun invoke() {
        val memberIdLong = memberId.toLongOrNull()
        if (memberIdLong == null) {
            Toast.makeText(context, "发起人缺少 IM 身份", Toast.LENGTH_SHORT).show()
            return
        }
        // A failed result, an empty profile list, or a missing or blank id all become an empty
        // string, which the blank check below rejects.
        val openImUserId =
            ImMessageGateway.getMemberProfilesByMemberIds(listOf(memberIdLong)).getOrNull()
                ?.firstOrNull()
                ?.openImUserId
                ?.trim()
                .orEmpty()
        if (openImUserId.isBlank()) {
            Toast.makeText(context, "发起人缺少 IM 身份", Toast.LENGTH_SHORT).show()
            return
        }
        // The activity context is stored under the trimmed user id before navigation, so it is
        // already in place when the chat room route opens.
        PendingDigitalAgentActivityContextStore.prepare(
            openImUserId,
            activityId,
        )
        // Must run on a coroutine, since invoke suspends on the profile lookup before this
        // navigation.
        navController.navigate(AppRoutes.msgChatRoom(openImUserId, title))
    }
}
