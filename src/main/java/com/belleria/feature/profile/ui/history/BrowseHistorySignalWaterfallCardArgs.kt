/*
 * Bundles a signal card, a first-card flag, and detail-open and member-tap callbacks.
 */
package com.belleria.feature.profile.ui.history

data class BrowseHistorySignalWaterfallCardArgs(
    val card: BrowseHistorySignalCard,
    val isFirstCard: Boolean,
    val onOpenDetail: () -> Unit,
    val onMemberClick: (String) -> Unit,
)
