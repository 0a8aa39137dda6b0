/*
 * Closed set of final realtime interaction actions: two text drafts, a feed refresh and two search
 * openers, so an exhaustive `when` must handle every case.
 */
package com.belleria.app.interaction.realtime

/**
 * 统一负责终态实时互动动作集合。
 */
sealed interface InteractionRealtimeCanonicalAction {

    data class ApplyCommentDraft(
        val text: String,
    ) : InteractionRealtimeCanonicalAction

    data class ApplyChatReplyDraft(
        val text: String,
    ) : InteractionRealtimeCanonicalAction

    data object RefreshWatchFeed : InteractionRealtimeCanonicalAction

    data class OpenWatchSearch(
        val sourceType: Int,
        val keyword: String,
        val resultTab: String,
        val searchScene: String,
    ) : InteractionRealtimeCanonicalAction

    /**
     * Unlike the watch search, the keyword here may be null and there is no source type.
     */
    data class OpenCircleSearch(
        val keyword: String?,
        val resultTab: String,
        val searchScene: String,
    ) : InteractionRealtimeCanonicalAction
}
