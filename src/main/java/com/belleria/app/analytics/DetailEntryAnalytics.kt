/*
 * Reports entry into a content detail page as a "feed_card" button click for four content kinds,
 * and drops repeat reports of the same content within a minute. Each public method uses the
 * caller's context or builds a default one, then passes a fixed content type label to trackEntry.
 * trackEntry trims the id, drops blank ids, and asks shouldReport whether this type-and-id pair
 * was already reported in the last 60 seconds. The timestamp map is shared by all callers, and it
 * is read and written only inside the synchronized shouldReport.
 */
package com.belleria.app.analytics

object DetailEntryAnalytics {

    /**
     * Length of the repeat-suppression window. A pair reported within this many milliseconds of
     * its last report is dropped.
     */
    private const val DEDUPE_WINDOW_MS = 60_000L
    /**
     * Maps "type:id" keys to the time each pair was last reported. Insertion order is kept, but
     * pruning scans every entry by age.
     */
    private val recentReportedAtMs = LinkedHashMap<String, Long>()

    fun trackSignalDetailEntry(
        contentId: String,
        context: DetailEntryAnalyticsContext? = null
    ) {
        val pageContext = context ?: DetailEntryAnalyticsContext(
            pageName = "notes",
            pageUrl = "android://page/watchPlay?section=watching"
        )
        trackEntry("signal", contentId, pageContext)
    }

    fun trackCircleDetailEntry(
        contentId: String,
        contentName: String? = null,
        context: DetailEntryAnalyticsContext? = null
    ) {
        val pageContext = context ?: DetailEntryAnalyticsContext(
            pageName = "circle",
            pageUrl = "android://page/watchPlay?section=circles",
            contentName = contentName
        )
        // Circle entries are reported with the content type "group", not "circle".
        trackEntry("group", contentId, pageContext)
    }

    fun trackActivityDetailEntry(
        contentId: String,
        contentName: String? = null,
        context: DetailEntryAnalyticsContext? = null
    ) {
        // This default reuses the circle page name and URL for activities.
        val pageContext = context ?: DetailEntryAnalyticsContext(
            pageName = "circle",
            pageUrl = "android://page/watchPlay?section=circles",
            contentName = contentName
        )
        trackEntry("activity", contentId, pageContext)
    }

    fun trackOnlineActivityDetailEntry(
        contentId: String,
        contentName: String? = null,
        context: DetailEntryAnalyticsContext? = null
    ) {
        val pageContext = context ?: DetailEntryAnalyticsContext(
            pageName = "online_activity",
            pageUrl = "android://page/webView/onlineActivity",
            contentName = contentName
        )
        trackEntry("online_activity", contentId, pageContext)
    }

    private fun trackEntry(
        contentType: String,
        contentId: String,
        context: DetailEntryAnalyticsContext
    ) {
        val id = contentId.trim()
        // A blank or whitespace-only id is dropped here, before deduplication, so it never takes a
        // cache slot.
        if (id.isEmpty()) return
        if (!shouldReport(contentType, id)) return

        SensorsAnalyticsManager.trackElementClickV2(
            pageName = context.pageName,
            url = context.pageUrl,
            elementType = "button",
            elementName = "feed_card",
            contentType = contentType,
            contentId = id,
            contentName = context.contentName
        )
    }

    @Synchronized
    private fun shouldReport(contentType: String, contentId: String): Boolean {
        // The content type is part of the key, so one id used as both "group" and "activity" is
        // deduplicated separately.
        val key = "$contentType:$contentId"
        val now = System.currentTimeMillis()
        val lastSentAt = recentReportedAtMs[key]
        // For example, if a pair was sent at 1,000 ms, a call at 60,999 ms is dropped (59,999 <
        // 60,000) and a call at 61,000 ms is sent. If the clock moves backwards, the difference is
        // negative, so the call is also dropped.
        if (lastSentAt != null && now - lastSentAt < DEDUPE_WINDOW_MS) return false

        // The timestamp is updated only when a report goes out, so dropped calls do not extend the
        // window.
        recentReportedAtMs[key] = now
        // Prune expired entries once the cache grows past 200 keys
        if (recentReportedAtMs.size > 200) {
            val cutoff = now - DEDUPE_WINDOW_MS
            // Only entries strictly older than the cutoff are removed. If all keys are recent,
            // nothing is removed and the map stays above 200.
            recentReportedAtMs.entries.removeIf { it.value < cutoff }
        }
        return true
    }
}
