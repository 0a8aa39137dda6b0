/*
 * Holds one immutable snapshot of the screen's state: the paged list of feed items, the one open
 * item's detail, its comment list and composer, follow and reaction status, and display text. The
 * defaults describe an empty feed that still assumes more pages and comments can load.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.CommentItem
import com.belleria.app.data.model.MentionCandidateItem
import com.belleria.app.data.model.SignalDetail

/**
 * Every field has a default, so a no-argument instance is a valid starting state. Updates come
 * from copy(...), and equality compares all fields, so two states that differ only in commentInput
 * are unequal.
 */
data class ImmersiveVideoFeedUiState(
    // Feed
    val items: List<ImmersiveVideoItem> = emptyList(),
    val initialPageIndex: Int = 0,
    val isLoadingFeed: Boolean = false,
    val hasMorePages: Boolean = true,
    // Detail
    val currentDetail: SignalDetail? = null,
    // Comments
    val comments: List<CommentItem> = emptyList(),
    val commentTotal: Int = 0,
    val hasMoreComments: Boolean = true,
    val isLoadingMoreComments: Boolean = false,
    val isPosting: Boolean = false,
    val commentInput: String = "",
    val commentError: String? = null,
    val commentPrompt: String? = null,
    val agentCommentDraftLoading: Boolean = false,
    val replyTarget: CommentItem? = null,
    val replyRootCommentId: String? = null,
    val mentionCandidates: List<MentionCandidateItem> = emptyList(),
    val explicitMentionMemberId: String? = null,
    val explicitMentionMemberIdKind: String? = null,
    val commentAgentConfig: CommentAgentUiConfig = CommentAgentUiConfig.Unavailable,
    // Engagement
    val reaction: String? = null,
    val isFollowed: Boolean = false,
    val followLoading: Boolean = false,
    // Display
    val distanceText: String? = null,
    val resolvedVideoPlayUrl: String? = null
)
