/*
 * Maps incoming realtime client actions onto canonical actions by their type string. Search
 * actions get a fixed source type, result tab and scene, and required string arguments are read
 * through a helper that trims them and rejects blanks. An unknown type or any missing required
 * argument yields null. registeredActionIds exposes the fixed set of type names handled here.
 */
package com.belleria.app.interaction.realtime

internal object InteractionRealtimeActionRegistry {
    private const val WATCH_SEARCH_SOURCE_TYPE = 22
    private const val WATCH_SEARCH_RESULT_TAB = "watching"
    private const val WATCH_SEARCH_SCENE = "watchPlay"
    private const val CIRCLE_SEARCH_SCENE = "circle"

    private val registeredTypes = setOf(
        "open_watch_search",
        "refresh_watch_feed",
        "open_circle_search",
        "apply_comment_draft",
        "apply_chat_reply_draft",
    )

    fun fromRealtime(action: InteractionRealtimeClientAction): InteractionRealtimeCanonicalAction? {
        // Each `?: return null` exits the whole function, so one missing argument drops the action
        // entirely.
        return when (action.type) {
            "open_watch_search" -> InteractionRealtimeCanonicalAction.OpenWatchSearch(
                WATCH_SEARCH_SOURCE_TYPE,
                action.arguments.string("query") ?: return null,
                WATCH_SEARCH_RESULT_TAB,
                WATCH_SEARCH_SCENE,
            )
            "refresh_watch_feed" -> InteractionRealtimeCanonicalAction.RefreshWatchFeed
            "open_circle_search" -> {
                // After trimming, targetType must be exactly "circle" or "activity". For example,
                // " activity " passes, but "Circle" gives null.
                val tab = action.arguments.string("targetType")
                    ?.takeIf { it == "circle" || it == "activity" }
                    ?: return null
                InteractionRealtimeCanonicalAction.OpenCircleSearch(
                    action.arguments.string("query") ?: return null,
                    tab,
                    CIRCLE_SEARCH_SCENE,
                )
            }
            "apply_comment_draft" -> InteractionRealtimeCanonicalAction.ApplyCommentDraft(
                action.arguments.string("text") ?: return null,
            )
            "apply_chat_reply_draft" -> InteractionRealtimeCanonicalAction.ApplyChatReplyDraft(
                action.arguments.string("text") ?: return null,
            )
            else -> null
        }
    }

    /**
     * Lists the same five types the when handles, so adding a type means updating both.
     */
    internal fun registeredActionIds(): Set<String> = registeredTypes
}

/**
 * Non-string values and blank strings give null; "  hi " gives "hi".
 */
private fun Map<String, Any?>.string(key: String): String? =
    (this[key] as? String)?.trim()?.takeIf { it.isNotBlank() }
