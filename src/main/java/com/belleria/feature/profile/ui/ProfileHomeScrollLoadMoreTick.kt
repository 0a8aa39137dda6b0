/*
 * Gathers the end-of-list flag, tab, search mode, item count and the has-more and loading flags
 * for signals, search, favorites and comments into one value that compares by its fields.
 */
package com.belleria.feature.profile.ui

internal data class ProfileHomeScrollLoadMoreTick(
    val atEnd: Boolean,
    val tab: Int,
    val searching: Boolean,
    val itemCount: Int,
    val signalsHasMore: Boolean,
    val loadingMoreSignals: Boolean,
    val searchHasMore: Boolean,
    val searchLoading: Boolean,
    val favoritesHasMore: Boolean,
    val favoritesLoadingMore: Boolean,
    val commentsHasMore: Boolean,
    val commentsLoadingMore: Boolean
)
