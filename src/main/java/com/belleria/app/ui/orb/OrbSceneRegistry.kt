/*
 * Maps the current navigation destination to an AppOrbSceneContext, which holds a page label, a
 * short route summary and the actions the orb offers there. The public resolve reads the route
 * template and the string arguments from a back-stack entry and passes both to the internal
 * resolve, which picks a scene builder by exact template match. Each builder looks up its IDs,
 * falls back to empty strings, and scopes its page action by those IDs. Every scene's action list
 * starts with the same two global actions, and unmatched routes get only those two.
 */
package com.belleria.app.ui.orb

import androidx.navigation.NavBackStackEntry
import com.belleria.core.ui.jiaozi.JiaoziActionIcon

/**
 * App 层现实上下文场景表。
 */
object OrbSceneRegistry {
    /**
     * Returns null only when there is no entry; a destination without a route resolves as the
     * empty route and lands in the generic scene.
     */
    fun resolve(entry: NavBackStackEntry?): AppOrbSceneContext? {
        if (entry == null) return null
        val route = entry.destination.route.orEmpty()
        // Arguments are read as strings from the entry's bundle, and a missing bundle or key gives
        // null, which the builders turn into empty IDs.
        return resolve(route) { key -> entry.arguments?.getString(key) }
    }

    /**
     * The default lookup answers null for every key, so a call with only a route still builds a
     * scene, with empty IDs in its scope keys.
     */
    internal fun resolve(
        route: String,
        argument: (String) -> String? = { null },
    ): AppOrbSceneContext {
        // Matching compares the whole template string, query part included, so a goods or signal
        // route with any other query template falls through to the generic scene.
        return when (route) {
            "order/detail/{orderNo}" -> orderScene(argument)
            "msg/chat_room/{chatType}/{targetId}/{title}",
            "msg/circle_chat/{groupId}/{title}",
            -> chatScene(argument)
            "user_profile/{memberId}",
            "msg/member_profile/{memberId}",
            -> profileScene(argument)
            "route/life/detail/{contentId}",
            "route/bounty/detail/{bountyId}",
            "goods/{goodsId}?skuId={skuId}&activityType={activityType}&fromMemberId={fromMemberId}&fromContentId={fromContentId}",
            "route/signal/detail/{signalId}?browsePacked={browsePacked}&focusComment={focusComment}&pinCommentId={pinCommentId}",
            "route/signal/video/{signalId}",
            -> contentScene(route, argument)
            "goplay/detail/{activityId}" -> activityScene(argument)
            else -> genericScene(route)
        }
    }

    private fun orderScene(argument: (String) -> String?): AppOrbSceneContext {
        // For orderNo A1 the summary is orderNo=A1 and the scope key is order:A1; with no orderNo
        // the summary shows orderNo=- and the scope key is order: with nothing after it.
        val orderNo = argument("orderNo").orEmpty()
        return AppOrbSceneContext(
            sceneId = "order.detail",
            pageLabel = "订单详情页",
            routeSummary = "orderNo=${orderNo.ifBlank { "-" }}",
            actions = withGlobalActions(
                AppOrbAction(
                    id = "order_status_explain",
                    label = "订单解释",
                    scopeKey = "order:$orderNo",
                    iconRes = JiaoziActionIcon.SUMMARIZE,
                ),
            ),
        )
    }

    private fun chatScene(argument: (String) -> String?): AppOrbSceneContext {
        // Tries targetId, then groupId, then conversationId; only the last lookup is turned into
        // an empty string, which still makes the whole chain non-null.
        val targetId = argument("targetId") ?: argument("groupId") ?: argument("conversationId").orEmpty()
        val title = argument("title").orEmpty()
        return AppOrbSceneContext(
            sceneId = "im.chat.thread",
            pageLabel = "聊天页",
            routeSummary = title.ifBlank { "当前会话" },
            actions = withGlobalActions(
                AppOrbAction(
                    id = "chat_reply_assist",
                    label = "帮我回应",
                    scopeKey = OrbPageScopeKeys.chat(targetId),
                    iconRes = JiaoziActionIcon.REPLY_ASSIST,
                ),
            ),
        )
    }

    private fun profileScene(argument: (String) -> String?): AppOrbSceneContext {
        val memberId = argument("memberId").orEmpty()
        return AppOrbSceneContext(
            sceneId = "profile.user.other",
            pageLabel = "其他用户主页",
            routeSummary = "memberId=${memberId.ifBlank { "-" }}",
            actions = withGlobalActions(
                AppOrbAction(
                    id = "profile_understand_user",
                    label = "了解TA",
                    scopeKey = OrbPageScopeKeys.profile(memberId),
                    iconRes = JiaoziActionIcon.TEXT_CHAT,
                ),
            ),
        )
    }

    /**
     * The summary is the route template cut at its first question mark, so
     * goods/{goodsId}?skuId=... becomes goods/{goodsId}.
     */
    private fun contentScene(route: String, argument: (String) -> String?): AppOrbSceneContext {
        // The first non-null ID wins, in the order signalId, contentId, goodsId, bountyId; if none
        // is present, the result is an empty string.
        val contentId = argument("signalId")
            ?: argument("contentId")
            ?: argument("goodsId")
            ?: argument("bountyId")
            .orEmpty()
        return AppOrbSceneContext(
            sceneId = "content.detail",
            pageLabel = "内容详情页",
            routeSummary = route.substringBefore("?"),
            actions = withGlobalActions(
                AppOrbAction(
                    id = "content_comment_assist",
                    label = "评论生成",
                    scopeKey = OrbPageScopeKeys.content(contentId),
                    iconRes = JiaoziActionIcon.COMMENT_GENERATE,
                ),
            ),
        )
    }

    private fun activityScene(argument: (String) -> String?): AppOrbSceneContext {
        val activityId = argument("activityId").orEmpty()
        return AppOrbSceneContext(
            sceneId = "activity.detail",
            pageLabel = "活动页",
            routeSummary = "activityId=${activityId.ifBlank { "-" }}",
            actions = withGlobalActions(
                AppOrbAction(
                    id = "activity_understand",
                    label = "活动理解",
                    scopeKey = OrbPageScopeKeys.activity(activityId),
                    iconRes = JiaoziActionIcon.SUMMARIZE,
                ),
            ),
        )
    }

    /**
     * A blank route is summarized as unknown, and any other route loses everything from its first
     * question mark on.
     */
    private fun genericScene(route: String): AppOrbSceneContext {
        return AppOrbSceneContext(
            sceneId = "app.generic",
            pageLabel = "当前页面",
            routeSummary = route.ifBlank { "unknown" }.substringBefore("?"),
            actions = globalActions(),
        )
    }

    /**
     * Global actions come first, followed by the page's own actions in argument order.
     */
    private fun withGlobalActions(vararg pageActions: AppOrbAction): List<AppOrbAction> {
        return globalActions() + pageActions.toList()
    }

    /**
     * Builds a new list on each call, and neither action is given a scope key.
     */
    private fun globalActions(): List<AppOrbAction> {
        return listOf(
            AppOrbAction(
                id = "connect_xiaofang",
                label = "AI语音",
                iconRes = JiaoziActionIcon.REALTIME_VOICE,
            ),
            AppOrbAction(
                id = "xiaofang_qa",
                label = "AI聊天",
                iconRes = JiaoziActionIcon.TEXT_CHAT,
            ),
        )
    }
}
