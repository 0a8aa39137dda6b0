package com.belleria.feature.profile

/** Fetches the signal's current engagement via [detailFetcher] and applies it; failures and mismatched ids are ignored. */
internal suspend fun refreshPendingDetailIfNeeded(
    viewModel: UserProfileViewModel,
    sid: String,
    detailFetcher: suspend (String) -> SenseNetSignalEngagementPatch?,
) {
    // Fetch exceptions and null results both end without changes.
    val patch = runCatching { detailFetcher(sid) }.getOrNull()
        ?: return
    // A patch for another signal is dropped so it never updates the wrong item.
    if (patch.signalId != sid) return
    viewModel.applyEngagementSnapshot(
        signalId = patch.signalId,
        likeCount = patch.likeCount,
        dislikeCount = patch.dislikeCount,
        likeType = patch.likeType,
        commentCount = patch.commentCount,
    )
}
