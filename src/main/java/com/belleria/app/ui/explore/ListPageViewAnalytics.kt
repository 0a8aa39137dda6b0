/*
 * Holds a page name and page URL as an immutable value pair.
 */
package com.belleria.app.ui.explore

data class ListPageViewAnalytics(
    val pageName: String,
    val pageUrl: String,
)
