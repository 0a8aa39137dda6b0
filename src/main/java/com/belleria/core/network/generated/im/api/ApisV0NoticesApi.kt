/*
 * Declares Retrofit endpoints for the notification inbox under im/v0/notices: paged inbox
 * listings, separate comment, follow and like lists, an unread total, a quick reply to a comment
 * notice, and calls that mark notices as pushed or read. All methods suspend and return a Retrofit
 * Response, so callers check the status themselves. Each method carries the same Authorization,
 * accessToken and timezone headers, and Retrofit drops any header or query argument left null.
 */
package com.belleria.core.network.generated.im.api

import com.belleria.core.network.generated.im.model.GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceNoticesGetUnreadTotalResult
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceNoticesListInboxNoticesByCategoryResult
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceNoticesQuickReplyCommentNoticeResult
import com.belleria.core.network.generated.im.model.PostCommentsQuickReplyRequest
import com.belleria.core.network.generated.im.model.PostNoticesPushedRequest
import com.belleria.core.network.generated.im.model.PostNoticesReadRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Silences unused-import warnings for the interface below and has no effect at runtime.
 */
@Suppress(
  "UnusedImport"
)
/**
 * The activity, social and system lists share one parameter set and one result type and differ
 * only in path, while getInbox swaps the type filter for isPushed. pageNumber and showNumber page
 * the results; when both are null they are left out of the URL. The type enum becomes query text
 * through this Retrofit instance's string conversion, so changing how it is serialized changes
 * what the server receives. The comment, follow and like lists take only a limit and return an
 * untyped map whose value types depend on the JSON converter in use. postNoticesPushed and
 * postNoticesRead return Response<Unit>, so only the status signals success and any body is
 * discarded.
 */
public interface ApisV0NoticesApi {
  /**
   * 活动类收件箱通知列表
   */
  @GET("im/v0/notices/activity")
  public suspend fun getActivityInbox(
    @Header("Authorization") authorization: String? = null,
    @Header("accessToken") accessToken: String? = null,
    @Header("timezone") timezone: String? = "Asia/Shanghai",
    @Query("isNeedPush") isNeedPush: Boolean? = null,
    @Query("pageNumber") pageNumber: Int? = null,
    @Query("showNumber") showNumber: Int? = null,
    @Query("type") type: GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType? = null,
  ): Response<BelleRiaAppsServerImInternalServiceNoticesListInboxNoticesByCategoryResult>

  /**
   * 评论通知列表
   * @param limit 限制数量
   */
  @GET("im/v0/notices/comments")
  public suspend fun getComments(
    @Header("Authorization") authorization: String? = null,
    @Header("accessToken") accessToken: String? = null,
    @Header("timezone") timezone: String? = "Asia/Shanghai",
    @Query("limit") limit: Int? = null,
  ): Response<Map<String, Any>>

  /**
   * 关注通知列表
   * @param limit 限制数量
   */
  @GET("im/v0/notices/follows")
  public suspend fun getFollows(
    @Header("Authorization") authorization: String? = null,
    @Header("accessToken") accessToken: String? = null,
    @Header("timezone") timezone: String? = "Asia/Shanghai",
    @Query("limit") limit: Int? = null,
  ): Response<Map<String, Any>>

  /**
   * 获取收件箱通知
   * 获取分页的通知列表
   */
  @GET("im/v0/notices/inbox")
  public suspend fun getInbox(
    @Header("Authorization") authorization: String? = null,
    @Header("accessToken") accessToken: String? = null,
    @Header("timezone") timezone: String? = "Asia/Shanghai",
    @Query("isNeedPush") isNeedPush: Boolean? = null,
    @Query("isPushed") isPushed: Boolean? = null,
    @Query("pageNumber") pageNumber: Int? = null,
    @Query("showNumber") showNumber: Int? = null,
  ): Response<BelleRiaAppsServerImInternalServiceNoticesListInboxNoticesByCategoryResult>

  /**
   * 点赞通知列表
   * @param limit 限制数量
   */
  @GET("im/v0/notices/likes")
  public suspend fun getLikes(
    @Header("Authorization") authorization: String? = null,
    @Header("accessToken") accessToken: String? = null,
    @Header("timezone") timezone: String? = "Asia/Shanghai",
    @Query("limit") limit: Int? = null,
  ): Response<Map<String, Any>>

  /**
   * 社交通知列表
   */
  @GET("im/v0/notices/social")
  public suspend fun getSocialInbox(
    @Header("Authorization") authorization: String? = null,
    @Header("accessToken") accessToken: String? = null,
    @Header("timezone") timezone: String? = "Asia/Shanghai",
    @Query("isNeedPush") isNeedPush: Boolean? = null,
    @Query("pageNumber") pageNumber: Int? = null,
    @Query("showNumber") showNumber: Int? = null,
    @Query("type") type: GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType? = null,
  ): Response<BelleRiaAppsServerImInternalServiceNoticesListInboxNoticesByCategoryResult>

  /**
   * 系统通知列表
   */
  @GET("im/v0/notices/system")
  public suspend fun getSystemInbox(
    @Header("Authorization") authorization: String? = null,
    @Header("accessToken") accessToken: String? = null,
    @Header("timezone") timezone: String? = "Asia/Shanghai",
    @Query("isNeedPush") isNeedPush: Boolean? = null,
    @Query("pageNumber") pageNumber: Int? = null,
    @Query("showNumber") showNumber: Int? = null,
    @Query("type") type: GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType? = null,
  ): Response<BelleRiaAppsServerImInternalServiceNoticesListInboxNoticesByCategoryResult>

  /**
   * Has no query parameters, so the header set is the only per-caller input. Leaving both
   * authorization and accessToken null sends neither header.
   */
  @GET("im/v0/notices/unread-total")
  public suspend fun getUnreadTotal(
    @Header("Authorization") authorization: String? = null,
    @Header("accessToken") accessToken: String? = null,
    @Header("timezone") timezone: String? = "Asia/Shanghai",
  ): Response<BelleRiaAppsServerImInternalServiceNoticesGetUnreadTotalResult>

  /**
   * 快捷回复评论通知
   */
  @POST("im/v0/notices/comments/quick-reply")
  public suspend fun postCommentsQuickReply(
    @Body postCommentsQuickReplyRequest: PostCommentsQuickReplyRequest,
    @Header("Authorization") authorization: String? = null,
    @Header("accessToken") accessToken: String? = null,
    @Header("timezone") timezone: String? = "Asia/Shanghai",
  ): Response<BelleRiaAppsServerImInternalServiceNoticesQuickReplyCommentNoticeResult>

  /**
   * 标记已推送
   * 标记通知为已推送
   *
   * - 标记通知为已推送
   */
  @POST("im/v0/notices/pushed")
  public suspend fun postNoticesPushed(
    @Body postNoticesPushedRequest: PostNoticesPushedRequest,
    @Header("Authorization") authorization: String? = null,
    @Header("accessToken") accessToken: String? = null,
    @Header("timezone") timezone: String? = "Asia/Shanghai",
  ): Response<Unit>

  /**
   * 标记已读
   * 将指定通知标记为已读
   *
   * - 标记通知为已读
   */
  @POST("im/v0/notices/read")
  public suspend fun postNoticesRead(
    @Body postNoticesReadRequest: PostNoticesReadRequest,
    @Header("Authorization") authorization: String? = null,
    @Header("accessToken") accessToken: String? = null,
    @Header("timezone") timezone: String? = "Asia/Shanghai",
  ): Response<Unit>
}
