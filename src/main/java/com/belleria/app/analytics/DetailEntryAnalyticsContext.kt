/*
 * Holds the page name, URL and optional content name for one entry report.
 */
package com.belleria.app.analytics

data class DetailEntryAnalyticsContext(
    val pageName: String,
    val pageUrl: String,
    val contentName: String? = null
)
