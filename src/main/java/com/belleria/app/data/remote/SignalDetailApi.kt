/*
 * Declares the Retrofit service for signal detail, feeds and paged lists, member lookups,
 * reactions, sharing and comments, including agent-assisted comment drafting. Each method is a
 * suspend call whose declared return type is decoded by the Retrofit instance's converter, so a
 * non-2xx status throws from the call. getAgentFeedTopLine is the exception: it returns the raw
 * Response, and fetchAgentFeedTopLine checks the status. Signal and comment ids go into path
 * segments, and lists page by page and size. Nullable query parameters are left out of the URL
 * when null. listActivitiesForSignal fills its path slot with "0" unless the caller passes a
 * value.
 */
package com.belleria.app.data.remote

import com.belleria.app.data.model.AckConsumptionFeedResponse
import com.belleria.app.data.model.CommentAgentConfig
import com.belleria.app.data.model.DeleteCommentResponse
import com.belleria.app.data.model.ListCommentsResponse
import com.belleria.app.data.model.ListMineResponse
import com.belleria.app.data.model.MemberDisplayBatchRequest
import com.belleria.app.data.model.MemberDisplayBatchResponse
import com.belleria.app.data.model.MentionCandidatesResponse
import com.belleria.app.data.model.PatchCommentRequest
import com.belleria.app.data.model.PatchCommentResponse
import com.belleria.app.data.model.PostCommentAgentDraftRequest
import com.belleria.app.data.model.PostCommentAgentDraftResponse
import com.belleria.app.data.model.PostCommentAgentReplyRequest
import com.belleria.app.data.model.PostCommentAgentReplyResponse
import com.belleria.app.data.model.PostCommentRequest
import com.belleria.app.data.model.PostCommentResponse
import com.belleria.app.data.model.PostSignalShareBody
import com.belleria.app.data.model.PostSignalShareLogClickBody
import com.belleria.app.data.model.PostSignalShareLogClickResponse
import com.belleria.app.data.model.PostSignalShareResponse
import com.belleria.app.data.model.SenseNetActivityListResponse
import com.belleria.app.data.model.SignalDetail
import com.belleria.app.data.model.SignalEngagementMineSummary
import com.belleria.app.data.model.SignalPublishConfigResponse
import com.belleria.app.data.model.SignalSearchKeywordsResponse
import com.belleria.app.data.model.ToggleCommentLikeResponse
import com.belleria.app.data.model.ToggleFavoriteResponse
import com.belleria.app.data.model.ToggleLikeRequest
import com.belleria.app.data.model.ToggleLikeResponse
import com.belleria.app.data.model.TopicSearchResponse
import com.belleria.core.network.api.SenseNetMyCommentsListResponseDto
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Sense-Net Signal 详情、评论、点赞与收藏等 HTTP 接口。
 */
interface SignalDetailApi {

    /** 确认消费 Feed */
    @POST("sense-net/v0/signal/consumption-feed/ack")
    suspend fun ackConsumptionFeed(): AckConsumptionFeedResponse

    /** 原始响应体，由 [fetchAgentFeedTopLine] 解析。 */
    @GET("sense-net/v0/signal/agent-feed-top-line")
    suspend fun getAgentFeedTopLine(): Response<ResponseBody>

    /**
     * Loads one signal by id; the id is substituted into the path segment, and the body is decoded
     * straight into SignalDetail with no wrapper.
     */
    @GET("sense-net/v0/signal/detail/{signalId}")
    suspend fun getDetail(@Path("signalId") signalId: String): SignalDetail

    /** 按圈子（groupId）的内容流，对应 GET /sense-net/v0/signal/by-circle */
    @GET("sense-net/v0/signal/by-circle")
    suspend fun listByCircle(
        @Query("groupId") groupId: String,
        @Query("page") page: Int,
        @Query("size") size: Int,
    ): ListMineResponse

    /** 我的内容，对应 GET /sense-net/v0/signal/mine */
    @GET("sense-net/v0/signal/mine")
    suspend fun listMine(
        @Query("page") page: Int,
        @Query("size") size: Int,
    ): ListMineResponse

    /** 详情检索关键词 */
    @GET("sense-net/v0/signal/detail/{signalId}/search-keywords")
    suspend fun getSignalSearchKeywords(
        @Path("signalId") signalId: String,
    ): SignalSearchKeywordsResponse

    /**
     * 话题搜索：GET `/sense-net/v0/signal-topic/search`。
     */
    @GET("sense-net/v0/signal-topic/search")
    suspend fun searchSignalTopics(
        @Query("q") q: String? = null,
        @Query("limit") limit: Int = 20,
        @Query("sort") sort: String? = null,
    ): TopicSearchResponse

    /**
     * 按话题筛选的内容分页列表。
     */
    @GET("sense-net/v0/signal/by-tag")
    suspend fun listByTag(
        @Query("tag") tag: String,
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("sort") sort: String,
        @Query("onlineActivityId") onlineActivityId: String? = null,
    ): ListMineResponse

    /**
     * 活动列表：GET `/sense-net/v0/activity/{placeholder}/list`，可按 `groupId` 过滤。
     */
    @GET("sense-net/v0/activity/{placeholder}/list")
    suspend fun listActivitiesForSignal(
        @Path("placeholder") placeholder: String = "0",
        @Query("offset") offset: Int = 0,
        @Query("limit") limit: Int = 30,
        @Query("groupId") groupId: String? = null,
    ): SenseNetActivityListResponse

    /** 批量成员展示，对应 POST `/sense-net/v0/members/display-batch`。 */
    @POST("sense-net/v0/members/display-batch")
    suspend fun postMemberDisplayBatch(
        @Body body: MemberDisplayBatchRequest,
    ): MemberDisplayBatchResponse

    /**
     * @ 补全候选：GET `/sense-net/v0/members/mention-candidates?q=&limit=`。
     */
    @GET("sense-net/v0/members/mention-candidates")
    suspend fun getMentionCandidates(
        @Query("q") q: String,
        @Query("limit") limit: Int = 20,
    ): MentionCandidatesResponse

    /** 发布配置，对应 GET /sense-net/v0/signal/publish-config。 */
    @GET("sense-net/v0/signal/publish-config")
    suspend fun getPublishConfig(): SignalPublishConfigResponse

    /** 我喜欢的内容 */
    @GET("sense-net/v0/signal/liked")
    suspend fun listLikedSignals(
        @Query("page") page: Int,
        @Query("size") size: Int,
    ): ListMineResponse

    /** 我收藏的内容 */
    @GET("sense-net/v0/signal/favorites")
    suspend fun listFavoritedSignals(
        @Query("page") page: Int,
        @Query("size") size: Int,
    ): ListMineResponse

    /** 我的互动汇总（GET /signal/engagement/mine） */
    @GET("sense-net/v0/signal/engagement/mine")
    suspend fun getEngagementMine(): SignalEngagementMineSummary

    /**
     * Like, favorite and dislike all send the same ToggleLikeRequest body type to sibling paths;
     * like and dislike also decode into the same ToggleLikeResponse.
     */
    @POST("sense-net/v0/signal/detail/{signalId}/like")
    suspend fun toggleLike(
        @Path("signalId") signalId: String,
        @Body body: ToggleLikeRequest,
    ): ToggleLikeResponse

    /**
     * Same request body as toggleLike, but the result decodes into its own ToggleFavoriteResponse
     * type.
     */
    @POST("sense-net/v0/signal/detail/{signalId}/favorite")
    suspend fun toggleFavorite(
        @Path("signalId") signalId: String,
        @Body body: ToggleLikeRequest,
    ): ToggleFavoriteResponse

    /** 踩 */
    @POST("sense-net/v0/signal/detail/{signalId}/dislike")
    suspend fun toggleDislike(
        @Path("signalId") signalId: String,
        @Body body: ToggleLikeRequest,
    ): ToggleLikeResponse

    /**
     * Comments for one signal, paged by page and size; pinCommentId is sent only when non-null, so
     * a call that keeps the default omits it from the query string.
     */
    @GET("sense-net/v0/signal/detail/{signalId}/comments")
    suspend fun listComments(
        @Path("signalId") signalId: String,
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("pinCommentId") pinCommentId: String? = null,
    ): ListCommentsResponse

    /**
     * Unlike the other paged lists here, the caller's own comments decode into a DTO from the core
     * network module rather than an app data model.
     */
    @GET("sense-net/v0/signal/my-comments")
    suspend fun listMyComments(
        @Query("page") page: Int,
        @Query("size") size: Int,
    ): SenseNetMyCommentsListResponseDto

    /**
     * Records a share of one signal; clicks on a share are reported separately through
     * postSignalShareLogClick, which takes no path id.
     */
    @POST("sense-net/v0/signal/detail/{signalId}/share")
    suspend fun postSignalShare(
        @Path("signalId") signalId: String,
        @Body body: PostSignalShareBody,
    ): PostSignalShareResponse

    /**
     * Body-only endpoint: with no signal id in the path, anything identifying the share or click
     * can only come from the request body.
     */
    @POST("sense-net/v0/signal/share-log/click")
    suspend fun postSignalShareLogClick(
        @Body body: PostSignalShareLogClickBody,
    ): PostSignalShareLogClickResponse

    /**
     * The request carries no signal id, so this configuration is not keyed to any one signal.
     */
    @GET("sense-net/v0/comment-agent/config")
    suspend fun getCommentAgentConfig(): CommentAgentConfig

    /**
     * Draft and reply share the signal-scoped comment/agent path prefix and differ only in their
     * final segment and in their request and response types.
     */
    @POST("sense-net/v0/signal/detail/{signalId}/comment/agent/draft")
    suspend fun postCommentAgentDraft(
        @Path("signalId") signalId: String,
        @Body body: PostCommentAgentDraftRequest,
    ): PostCommentAgentDraftResponse

    /**
     * Agent reply counterpart of the draft call, decoded into PostCommentAgentReplyResponse.
     */
    @POST("sense-net/v0/signal/detail/{signalId}/comment/agent/reply")
    suspend fun postCommentAgentReply(
        @Path("signalId") signalId: String,
        @Body body: PostCommentAgentReplyRequest,
    ): PostCommentAgentReplyResponse

    /**
     * Posting uses the singular `comment` segment, whereas liking, updating and deleting use the
     * plural `comments` segment followed by a comment id.
     */
    @POST("sense-net/v0/signal/detail/{signalId}/comment")
    suspend fun postComment(
        @Path("signalId") signalId: String,
        @Body body: PostCommentRequest,
    ): PostCommentResponse

    /** 评论点赞/取消赞 */
    @POST("sense-net/v0/signal/detail/{signalId}/comments/{commentId}/like")
    suspend fun toggleCommentLike(
        @Path("signalId") signalId: String,
        @Path("commentId") commentId: String,
        @Body body: ToggleLikeRequest,
    ): ToggleCommentLikeResponse

    /**
     * Both signal and comment ids are required path segments; the change itself travels in the
     * PatchCommentRequest body.
     */
    @PATCH("sense-net/v0/signal/detail/{signalId}/comments/{commentId}")
    suspend fun updateComment(
        @Path("signalId") signalId: String,
        @Path("commentId") commentId: String,
        @Body body: PatchCommentRequest,
    ): PatchCommentResponse

    /**
     * DELETE sends no body; the two ids select the comment, and the result decodes into
     * DeleteCommentResponse.
     */
    @DELETE("sense-net/v0/signal/detail/{signalId}/comments/{commentId}")
    suspend fun deleteComment(
        @Path("signalId") signalId: String,
        @Path("commentId") commentId: String,
    ): DeleteCommentResponse
}
