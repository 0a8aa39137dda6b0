/*
 * Browse-history tabs, each paired with an apiValue string equal to its constant's name.
 */
package com.belleria.feature.profile.ui.history

enum class BrowseHistoryTab(
    val apiValue: String,
) {
    SIGNAL("SIGNAL"),
    ACTIVITY("ACTIVITY"),
}
