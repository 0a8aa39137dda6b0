/*
 * Applies one signal's engagement snapshot to the feed state. It updates that signal's entry in
 * the reaction map and its like, dislike and comment counts on the matching items.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.core.common.signal.SignalEngagementSnapshot

fun SignalFeedUiState.withEngagementSnapshot(snapshot: SignalEngagementSnapshot): SignalFeedUiState {
    val sid = snapshot.signalId.trim()
    // A blank signal id returns the state unchanged rather than matching items with an empty id.
    if (sid.isEmpty()) return this
    val reaction = snapshot.reaction
    // A null reaction removes the signal's key, and a non-null one adds or replaces it.
    val reactionMap = if (reaction == null) {
        reactionMap - sid
    } else {
        reactionMap + (sid to reaction)
    }
    val items = items.map { item ->
        if (item.signalId != sid) item else item.copy(
            likeCount = snapshot.likeCount,
            likeType = snapshot.likeType,
            dislikeCount = snapshot.dislikeCount,
            commentCount = snapshot.commentCount ?: item.commentCount,
        )
    }
    return copy(items = items, reactionMap = reactionMap)
}
