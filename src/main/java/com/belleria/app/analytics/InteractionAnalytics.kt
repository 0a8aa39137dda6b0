/*
 * Builds page contexts for five screens and reports like, favorite, comment, apply, cancel-apply,
 * join and leave taps as button clicks. Each track method pairs a fixed element name with a
 * content type. Its default context comes from one of the factory methods, which return a new
 * InteractionPageContext on each call. Only contentName differs between calls to the same factory.
 * Unlike DetailEntryAnalytics, nothing here suppresses repeats, so every call with a non-blank id
 * is sent.
 */
package com.belleria.app.analytics

object InteractionAnalytics {

    /**
     * Uses the same page name and URL as the default context for signal entries in
     * DetailEntryAnalytics.
     */
    fun watchingFeed(contentName: String? = null): InteractionPageContext {
        return InteractionPageContext(
            pageName = "notes",
            pageUrl = "android://page/watchPlay?section=watching",
            contentName = contentName
        )
    }

    fun signalDetail(contentName: String? = null): InteractionPageContext {
        return InteractionPageContext(
            pageName = "signal_detail",
            pageUrl = "android://route/signal/detail",
            contentName = contentName
        )
    }

    fun personDetail(contentName: String? = null): InteractionPageContext {
        return InteractionPageContext(
            pageName = "person_detail",
            pageUrl = "android://page/user_profile",
            contentName = contentName
        )
    }

    fun activityDetail(contentName: String? = null): InteractionPageContext {
        return InteractionPageContext(
            pageName = "activity_detail",
            pageUrl = "android://route/goplay/detail",
            contentName = contentName
        )
    }

    fun groupDetail(contentName: String? = null): InteractionPageContext {
        return InteractionPageContext(
            pageName = "group_detail",
            pageUrl = "android://msg/circle_detail",
            contentName = contentName
        )
    }

    /**
     * The default argument is evaluated on each call, so it carries a null contentName. To attach
     * a name, pass watchingFeed(name) or another factory result.
     */
    fun trackSignalLike(contentId: String, context: InteractionPageContext = watchingFeed()) {
        trackClick("content_like", "signal", contentId, context)
    }

    fun trackSignalFavorite(contentId: String, context: InteractionPageContext = watchingFeed()) {
        trackClick("content_favorite", "signal", contentId, context)
    }

    /**
     * Comments default to the signal detail context, while likes and favorites default to the
     * watching feed.
     */
    fun trackSignalComment(contentId: String, context: InteractionPageContext = signalDetail()) {
        trackClick("content_comment", "signal", contentId, context)
    }

    fun trackActivityApply(contentId: String, context: InteractionPageContext = activityDetail()) {
        trackClick("activity_apply", "activity", contentId, context)
    }

    fun trackActivityCancelApply(contentId: String, context: InteractionPageContext = activityDetail()) {
        trackClick("activity_cancel_apply", "activity", contentId, context)
    }

    /**
     * Circle join and leave are reported with the content type "group", which matches the label
     * DetailEntryAnalytics uses for circles.
     */
    fun trackCircleJoin(contentId: String, context: InteractionPageContext = groupDetail()) {
        trackClick("circle_join", "group", contentId, context)
    }

    fun trackCircleLeave(contentId: String, context: InteractionPageContext = groupDetail()) {
        trackClick("circle_leave", "group", contentId, context)
    }

    private fun trackClick(
        elementName: String,
        contentType: String,
        contentId: String,
        context: InteractionPageContext
    ) {
        // The id is trimmed before sending. An empty result, such as "  ", returns without
        // reporting.
        val id = contentId.trim()
        if (id.isEmpty()) return
        SensorsAnalyticsManager.trackElementClickV2(
            pageName = context.pageName,
            url = context.pageUrl,
            elementType = "button",
            elementName = elementName,
            contentType = contentType,
            contentId = id,
            contentName = context.contentName
        )
    }
}
