/*
 * Holds one immutable snapshot of everything a signal detail screen shows: the loaded detail, the
 * paged comment list, the comment composer draft with image and voice attachments, the AI agent
 * output, follow and reaction state, the @-mention pick, and comment edit and delete flags. Each
 * field has a default, so the no-argument instance is the state before anything has loaded.
 * Because it is a data class, a change is made by calling copy() with only the changed fields, and
 * two snapshots with equal fields compare equal.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.CommentItem
import com.belleria.app.data.model.MentionCandidateItem
import com.belleria.app.data.model.SignalDetail

/**
 * hasMoreComments starts true, so the first comment page is not blocked before any page arrives.
 * signalLikeBurstNonce is a counter whose value has no meaning, and raising it from 3 to 4 asks
 * for one more heart animation. A reply uses both replyTarget and replyRootCommentId. A non-null
 * commentVoiceOverlayTranscript, even an empty one, means the overlay is shown.
 */
data class SignalDetailUiState(
    val isLoading: Boolean = false,
    val detail: SignalDetail? = null,

    /** 详情评论列表。 */
    val comments: List<CommentItem> = emptyList(),
    val commentTotal: Int = 0,
    val hasMoreComments: Boolean = true,
    val isLoadingMoreComments: Boolean = false,

    val isPosting: Boolean = false,
    val errorMessage: String? = null,
    val commentError: String? = null,
    val commentPrompt: String? = null,
    val commentInput: String = "",
    val replyTarget: CommentItem? = null,
    /** 二级评论回复时选中的根评论 id。 */
    val replyRootCommentId: String? = null,
    val reaction: String? = null,
    /** 递增时触发详情头部 ❤️ 动画一次。 */
    val signalLikeBurstNonce: Int = 0,
    val isFollowed: Boolean = false,
    val followLoading: Boolean = false,
    val distanceText: String? = null,

    /** 视频鉴权拉流 URL。 */
    val resolvedVideoPlayUrl: String? = null,

    // ── 移动端 AI ──────────
    val agentLoading: Boolean = false,
    val agentModeLabel: String = "",
    val agentOutput: String = "",
    val agentError: String? = null,
    /** 评论草稿 AI 加载中。 */
    val agentCommentDraftLoading: Boolean = false,

    /** 详情评论草稿：已上传图片的 URL。 */
    val pendingCommentImageUrls: List<String> = emptyList(),
    /** 详情评论草稿：语音的音频 URL。 */
    val pendingCommentVoiceUrl: String? = null,
    val pendingCommentVoiceDurationSec: Int = 0,
    val isUploadingCommentAttachment: Boolean = false,

    /** 正在录制评论语音。 */
    val isRecordingCommentVoice: Boolean = false,
    val isConvertingCommentVoiceToText: Boolean = false,

    /** 非 null：overlay 展示语音转写内容。 */
    val commentVoiceOverlayTranscript: String? = null,
    /** 录音中波形采样，用于 overlay。 */
    val commentVoiceLiveSamples: List<Float> = emptyList(),

    val mentionCandidates: List<MentionCandidateItem> = emptyList(),
    /** 从 @ 面板选中的成员 id。 */
    val explicitMentionMemberId: String? = null,
    val explicitMentionMemberIdKind: String? = null,
    val commentAgentConfig: CommentAgentUiConfig = CommentAgentUiConfig.Unavailable,
    val signalCircles: List<SignalCircleDisplay> = emptyList(),
    val circleActionError: String? = null,
    /** 信号详情评论列表用：按 member_id 的身份标签。 */
    val memberDisplayIdentityTags: Map<String, List<String>> = emptyMap(),

    /** 正在编辑的评论 id。 */
    val editingCommentId: String? = null,
    /** 修改评论进行中。 */
    val isEditingComment: Boolean = false,
    /** 待用户确认删除的评论 id。 */
    val pendingDeleteCommentId: String? = null,

    /** 进入详情时滚到第一条评论。 */
    val autoScrollToFirstCommentOnEnter: Boolean = false,
)
