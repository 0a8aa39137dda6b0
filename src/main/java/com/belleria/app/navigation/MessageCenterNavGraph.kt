/*
 * Registers three Compose destinations: the message center, a unified search, and a
 * service-message list keyed by title and type. Every callback passed to a screen is wrapped in
 * remember so it keeps the same identity across recompositions, and it navigates through the
 * navController shared from the route scope, building targets with the AppRoutes helpers. The
 * message-center and service-message destinations create view models from AppGraph.msgRepository.
 * The search destination has no view model and looks up conversations through OpenIMHolder in a
 * coroutine.
 */
package com.belleria.app.navigation

import android.net.Uri
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavType
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.belleria.app.AppGraph
import com.belleria.app.ui.AppRoutes
import com.belleria.core.im.openim.OpenIMHolder
import com.belleria.feature.msg.MsgViewModel
import com.belleria.feature.msg.ServiceMsgViewModel
import com.belleria.feature.msg.ui.MsgCenterScreen
import com.belleria.feature.msg.ui.UnifiedSearchScreen
import com.belleria.feature.msg.ui.serviceMsg.ServiceMsgScreen
import kotlinx.coroutines.launch

/**
 * 注册消息中心、统一搜索与平台服务消息三个路由。
 */
fun NavGraphBuilder.registerMessageCenterNavGraph(s: AppNavRouteScope) {
    val navController = s.navController
    composable("msg/center") {
        // viewModel() in a NavHost destination is scoped to its back-stack entry, so the factory
        // runs once per entry rather than on each recomposition.
        val vm: MsgViewModel = viewModel(factory = MsgViewModel.Factory(AppGraph.msgRepository))
        MsgCenterScreen(
            viewModel = vm,
            onBack = remember(navController) { { navController.popBackStack() } },
            onServiceMsgClick = remember(navController) { { title, type -> navController.navigate(AppRoutes.msgServiceMsg(title, type)) } },
            onCustomerService = remember(s) { { s.openPlatformCustomerService("平台客服") } },
        )
    }
    composable("msg/unified_search") {
        // The scope follows this destination's composition, so leaving the screen cancels any
        // pending lookup before it can navigate.
        val coroutineScope = rememberCoroutineScope()
        UnifiedSearchScreen(
            onBack = remember(navController) { { navController.popBackStack() } },
            onContactClick = remember(navController) { { userId, userName -> navController.navigate(AppRoutes.msgChatRoom(conversationId = userId, title = userName)) } },
            onGroupClick = remember(navController) { { groupId, groupName -> navController.navigate(AppRoutes.msgChatRoom(conversationId = groupId, title = groupName, groupId = groupId, isGroup = true)) } },
            onChatClick = remember(coroutineScope, navController) {
                { convId, _ ->
                    // 先查询会话详情，再按单聊 / 群聊进入聊天页
                    coroutineScope.launch {
                        // A failed lookup or a null detail quietly does nothing, with no error
                        // shown.
                        OpenIMHolder.getConversationDetailById(convId).getOrNull()?.let { detail ->
                            val isGroup = detail.conversationType == "GROUP"
                            // Group chats route by groupId and other chats by userId. For example,
                            // type "GROUP" with groupId "g1" opens conversationId "g1" with
                            // isGroup true, and a missing id becomes an empty string.
                            val routeReceiver = if (isGroup) detail.groupId ?: "" else detail.userId ?: ""
                            // A blank receiver skips navigation rather than opening a chat with no
                            // target.
                            if (routeReceiver.isNotBlank()) {
                                navController.navigate(AppRoutes.msgChatRoom(conversationId = routeReceiver, title = detail.title, groupId = detail.groupId, isGroup = isGroup))
                            }
                        }
                    }
                }
            },
            onMoreFriend = remember(navController) { { navController.navigate(AppRoutes.msgRelationshipList("friends")) } },
            onMoreGroup = remember(navController) { { navController.navigate(AppRoutes.msgRelationshipList("joined_groups")) } },
        )
    }
    // The placeholders in the route must match the navArgument names below, or the arguments come
    // back missing.
    composable(
        route = "msg/service_msg/{title}/{type}",
        arguments = listOf(
            navArgument("title") { type = NavType.StringType },
            navArgument("type") { type = NavType.IntType },
        ),
    ) { backStackEntry ->
        val rawTitle = backStackEntry.arguments?.getString("title") ?: ""
        // Uri.decode reverses percent-encoding, so "%20" in the path segment becomes a space.
        val title = Uri.decode(rawTitle)
        // getInt returns 0 for a missing key, so the fallback of 1 applies only when the whole
        // arguments bundle is null.
        val serviceType = backStackEntry.arguments?.getInt("type") ?: 1
        val vm: ServiceMsgViewModel = viewModel(factory = ServiceMsgViewModel.Factory(AppGraph.msgRepository))
        ServiceMsgScreen(
            viewModel = vm,
            title = title,
            type = serviceType,
            onBack = remember(navController) { { navController.popBackStack() } },
        )
    }
}
