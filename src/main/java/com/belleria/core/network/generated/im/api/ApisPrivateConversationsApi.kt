package com.belleria.core.network.generated.im.api

import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalConstantsEnumsBizSessionType
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceConversationGetConversationsResponse
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceConversationGetMessagesResult
import com.belleria.core.network.generated.im.model.PrivatePostConversationProfileRequest

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Each query argument left null is dropped from the URL entirely. For the first page of messages,
 * omit beforeSeq. For the next page, pass the lowest seq already received: only seq < beforeSeq
 * comes back, so pages neither overlap nor skip. bizSessionTypes is sent as one repeated
 * bizSessionTypes parameter per list element. conversationID is URL-encoded into the path. The
 * profile call returns Unit, so its outcome is visible only through the response status.
 */
interface ApisPrivateConversationsApi {

    /**
     * 分页拉取会话的历史消息。beforeSeq 游标翻页。
     * @param conversationID
     * @param memberID 调用方用户 ID
     * @param beforeSeq 拉取 seq < beforeSeq 的消息
     * @param limit 每页条数
     * @return 消息列表
     */
    @GET("im/private/conversations/{conversationID}/messages")
    suspend fun privateGetConversationMessages(@Path("conversationID") conversationID: String, @Query("memberID") memberID: Long, @Query("beforeSeq") beforeSeq: Long? = null, @Query("limit") limit: Int? = null): Response<BelleRiaAppsServerImInternalServiceConversationGetMessagesResult>

    /**
     * 分页列出调用方的会话。
     * @param memberID 调用方用户 ID
     * @param bizSessionTypes 业务侧会话类型过滤
     * @param pageNumber 页码
     * @param showNumber 每页条数
     * @return 会话列表
     */
    @GET("im/private/conversations")
    suspend fun privateGetConversations(@Query("memberID") memberID: Long, @Query("bizSessionTypes") bizSessionTypes: List<BelleRiaAppsServerImInternalConstantsEnumsBizSessionType>? = null, @Query("pageNumber") pageNumber: Int? = null, @Query("showNumber") showNumber: Int? = null): Response<BelleRiaAppsServerImInternalServiceConversationGetConversationsResponse>

    /**
     * 写入 / 更新会话画像。
     * @param conversationID
     * @param privatePostConversationProfileRequest
     * @return OK
     */
    @POST("im/private/conversations/{conversationID}/profile")
    suspend fun privatePostConversationProfile(@Path("conversationID") conversationID: String, @Body privatePostConversationProfileRequest: PrivatePostConversationProfileRequest): Response<Unit>

}
