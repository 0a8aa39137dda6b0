/*
 * Maps a page action id to the task type and endpoint used for it.
 */
@file:JvmName("ContextPageActionRouteKt")

package com.belleria.app.ui.orb

/**
 * The id is trimmed before matching, so " activity_understand " still routes to activity_guide,
 * and any unknown id gives null. Two of the four actions share the ContextTask endpoint.
 */
internal fun contextPageActionRoute(actionId: String): ContextPageActionRoute? = when (actionId.trim()) {
    "activity_understand" ->
        ContextPageActionRoute(
            taskType = "activity_guide",
            endpoint = ContextTaskEndpoint.ContextTask,
        )

    "order_status_explain" ->
        ContextPageActionRoute(
            taskType = "status_explain",
            endpoint = ContextTaskEndpoint.ContextTask,
        )

    "content_comment_reply_assist" ->
        ContextPageActionRoute(
            taskType = "comment_reply",
            endpoint = ContextTaskEndpoint.CommentReply,
        )

    "content_comment_assist" ->
        ContextPageActionRoute(
            taskType = "comment_suggestion",
            endpoint = ContextTaskEndpoint.CommentSuggestion,
        )

    else -> null
}
