/*
 * Turns an OrbContextResult into an orb bubble on the current screen. A scope key is built from
 * the result's page type and object id. The scene must be the screen for that page type and must
 * already offer an action in that scope. The matching registered action is reused, or a fallback
 * one is built. Its metadata is tagged with the page type before candidates or an explanation are
 * shown. The Boolean tells the caller whether a bubble was shown.
 */
package com.belleria.app.ui.orb

import com.belleria.core.ui.orb.OrbChatReplyCoordinator
import com.belleria.core.ui.orb.OrbContextResult

fun presentOrbContextResult(
    result: OrbContextResult,
    scene: AppOrbSceneContext,
    routeKey: String,
): Boolean {
    val scopeKey = orbContextResultScopeKey(result)
    // A blank key means the page type is not supported, so nothing is shown and no action is
    // built.
    if (scopeKey.isBlank() || !orbContextResultMatchesScene(result, scene, scopeKey)) return false
    val registeredAction = scene.actions.firstOrNull { action ->
        action.id == result.actionId && action.scopeKey == scopeKey
    } ?: AppOrbAction(
        id = result.actionId,
        label = orbContextResultActionLabel(result.actionId),
        scopeKey = scopeKey,
        metadata = mapOf(
            "contextTaskType" to result.taskType,
            "contextSnapshotId" to result.snapshotId,
        ),
    )
    val action = if (result.pageType == "group_chat") {
        // With no chat reply delegate registered for this scope, the speech scene is empty and the
        // group scope falls back to "USER".
        val speechScene = OrbChatReplyCoordinator.current(scopeKey)?.speechScene.orEmpty()
        // The group kind follows the speech scene of the active chat reply delegate.
        val managedScope = when (speechScene) {
            "activity_group" -> "ACTIVITY"
            "circle_group" -> "CIRCLE"
            else -> "USER"
        }
        registeredAction.copy(
            metadata = registeredAction.metadata + mapOf(
                "pageType" to "group_chat",
                "managedGroupScope" to managedScope,
            ),
        )
    } else {
        // Map plus pair replaces any "pageType" entry the registered action already carried.
        registeredAction.copy(metadata = registeredAction.metadata + ("pageType" to result.pageType))
    }
    return when {
        // Candidates are checked first, so a "member_probe" result that carries candidates shows
        // them instead of the explanation.
        result.candidates.isNotEmpty() -> {
            OrbBubblePresenter.showCandidates(
                sourceAction = action,
                scopeKey = scopeKey,
                candidates = result.candidates,
                routeKey = routeKey,
            )
            true
        }
        result.taskType == "member_probe" -> {
            // This branch passes registeredAction, so its metadata does not get the pageType tag
            // added above.
            OrbBubblePresenter.showExplanation(
                sourceAction = registeredAction,
                text = "我开始帮你了解这位用户了，完成后会告诉你。",
                routeKey = routeKey,
            )
            true
        }
        else -> false
    }
}

/**
 * For example, "member_profile" with objectId " 42 " gives "profile:42"; an unknown page type
 * gives "", which callers treat as unsupported.
 */
fun orbContextResultScopeKey(result: OrbContextResult): String {
    return when (result.pageType) {
        "member_profile" -> OrbPageScopeKeys.profile(result.objectId)
        "private_chat",
        "group_chat",
        -> OrbPageScopeKeys.chat(result.objectId)
        "signal_detail" -> OrbPageScopeKeys.content(result.objectId)
        else -> ""
    }
}

/**
 * The default recomputes the key; presentOrbContextResult passes the key it already built.
 */
fun orbContextResultMatchesScene(
    result: OrbContextResult,
    scene: AppOrbSceneContext,
    scopeKey: String = orbContextResultScopeKey(result),
): Boolean {
    return when (result.pageType) {
        "private_chat",
        "group_chat",
        -> scene.sceneId == "im.chat.thread" &&
            scene.actions.any { action -> action.scopeKey == scopeKey }
        "member_profile" -> scene.sceneId == "profile.user.other" &&
            scene.actions.any { action -> action.scopeKey == scopeKey }
        "signal_detail" -> scene.sceneId == "content.detail" &&
            scene.actions.any { action -> action.scopeKey == scopeKey }
        else -> false
    }
}

/**
 * Any id not listed gets the generic result label.
 */
private fun orbContextResultActionLabel(actionId: String): String {
    return when (actionId) {
        "chat_reply_assist" -> "回复候选"
        "chat_opener_assist" -> "开场候选"
        "member_probe" -> "用户探查"
        "content_comment_assist" -> "评论候选"
        "content_comment_reply_assist" -> "评论回复"
        else -> "处理结果"
    }
}
