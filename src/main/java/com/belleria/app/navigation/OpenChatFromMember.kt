/*
 * Turns a member id into an IM user id and opens the chat room with the given title. When no IM
 * identity can be found, it shows a short toast and does not navigate.
 */
package com.belleria.app.navigation

import android.widget.Toast
import androidx.navigation.NavHostController
import com.belleria.app.ui.AppRoutes
import com.belleria.core.im.backend.message.ImMessageGateway

internal suspend fun openChatFromMember(
    memberId: String,
    scope: AppNavRouteScope,
    navController: NavHostController,
    title: String,
) {
    val memberIdLong = memberId.toLongOrNull()
    if (memberIdLong == null) {
        Toast.makeText(scope.context, "发起人缺少 IM 身份", Toast.LENGTH_SHORT).show()
        return
    }
    // Only the first profile is used. A failed lookup, an empty list and a missing id all become
    // an empty string through getOrNull and orEmpty, so one blank check covers them.
    val openImUserId = ImMessageGateway.getMemberProfilesByMemberIds(listOf(memberIdLong))
        .getOrNull()
        ?.firstOrNull()
        ?.openImUserId
        ?.trim()
        .orEmpty()
    if (openImUserId.isBlank()) {
        Toast.makeText(scope.context, "发起人缺少 IM 身份", Toast.LENGTH_SHORT).show()
        return
    }
    navController.navigate(AppRoutes.msgChatRoom(openImUserId, title))
}
