package com.belleria.core.network.generated.mall.api

import com.belleria.core.network.generated.mall.model.MessageIdReq
import com.belleria.core.network.generated.mall.model.ReadMessageReq
import com.belleria.core.network.generated.mall.model.WrapperRespListMessageTypeResp
import com.belleria.core.network.generated.mall.model.WrapperRespMessageUnreadCountResp
import com.belleria.core.network.generated.mall.model.WrapperRespMobileMessageDetailResp
import com.belleria.core.network.generated.mall.model.WrapperRespPageDataRespMessageGroupResp
import com.belleria.core.network.generated.mall.model.WrapperRespPageDataRespMessageTypeGroupResp
import com.belleria.core.network.generated.mall.model.WrapperRespPageDataRespMobileMessageDetailResp
import com.belleria.core.network.generated.mall.model.WrapperRespPageDataRespMobileMessageResp
import com.belleria.core.network.generated.mall.model.WrapperRespVoid
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * API operations for app/message
 */
interface AppMessageControllerApi {
    /** 
     * 售后消息
     * current
     * pageSize
     */
    @GET("support/app/message/afterSale/page")
    suspend fun appMessageAfterSalePage(
        @Query("current") current: Int? = null,
        @Query("pageSize") pageSize: Int? = null,
    ): Response<WrapperRespPageDataRespMobileMessageResp>

    /** 
     * 资金消息
     * current
     * pageSize
     */
    @GET("support/app/message/capital/page")
    suspend fun appMessageCapitalPage(
        @Query("current") current: Int? = null,
        @Query("pageSize") pageSize: Int? = null,
    ): Response<WrapperRespPageDataRespMobileMessageResp>

    /** 
     * id
     */
    @GET("support/app/message/get")
    suspend fun appMessageGetMemberMessage(
        @Query("id") id: Long,
    ): Response<WrapperRespMobileMessageDetailResp>

    /** 
     * 消息分组列表
     * current
     * pageSize
     * messageType
     * currentOffset
     */
    @GET("support/app/message/groupList")
    suspend fun appMessageGetMessageGroups(
        @Query("current") current: Int? = null,
        @Query("pageSize") pageSize: Int? = null,
        @Query("messageType") messageType: Int? = null,
        @Query("currentOffset") currentOffset: Int? = null,
    ): Response<WrapperRespPageDataRespMessageGroupResp>

    /** 
     * 消息类型分组列表
     */
    @GET("support/app/message/typeGroupList")
    suspend fun appMessageGetMessageTypeGroups(
    ): Response<WrapperRespPageDataRespMessageTypeGroupResp>

    /** 
     * 营销类消息
     * current
     * pageSize
     */
    @GET("support/app/message/marketing/page")
    suspend fun appMessageMarketingPage(
        @Query("current") current: Int? = null,
        @Query("pageSize") pageSize: Int? = null,
    ): Response<WrapperRespPageDataRespMobileMessageResp>

    /** 
     * 平台公告类消息
     * current
     * pageSize
     */
    @GET("support/app/message/notice/page")
    suspend fun appMessageNoticePage(
        @Query("current") current: Int? = null,
        @Query("pageSize") pageSize: Int? = null,
    ): Response<WrapperRespPageDataRespMobileMessageResp>

    /** 
     * 消息列表
     * current
     * pageSize
     * scenarioType
     * sourceType
     * currentOffset
     */
    @GET("support/app/message/page")
    suspend fun appMessagePageMessages(
        @Query("current") current: Int? = null,
        @Query("pageSize") pageSize: Int? = null,
        @Query("scenarioType") scenarioType: Int? = null,
        @Query("sourceType") sourceType: Int? = null,
        @Query("currentOffset") currentOffset: Int? = null,
    ): Response<WrapperRespPageDataRespMobileMessageDetailResp>

    /** 
     * 采购类消息
     * current
     * pageSize
     */
    @GET("support/app/message/purchase/page")
    suspend fun appMessagePurchasePage(
        @Query("current") current: Int? = null,
        @Query("pageSize") pageSize: Int? = null,
    ): Response<WrapperRespPageDataRespMobileMessageResp>

    /** 
     * 消息单个设置已读
     */
    @POST("support/app/message/setRead")
    suspend fun appMessageSetMessageRead(
        @Body readMessageReq: ReadMessageReq
    ): Response<WrapperRespVoid>

    /** 
     * 系统公告类消息
     * current
     * pageSize
     */
    @GET("support/app/message/system/page")
    suspend fun appMessageSystemPage(
        @Query("current") current: Int? = null,
        @Query("pageSize") pageSize: Int? = null,
    ): Response<WrapperRespPageDataRespMobileMessageResp>

    /** 
     * 交易类消息
     * current
     * pageSize
     */
    @GET("support/app/message/trade/page")
    suspend fun appMessageTradePage(
        @Query("current") current: Int? = null,
        @Query("pageSize") pageSize: Int? = null,
    ): Response<WrapperRespPageDataRespMobileMessageResp>

    /** 
     * 消息类型列表
     */
    @GET("support/app/message/typeList")
    suspend fun appMessageTypeList(
    ): Response<WrapperRespListMessageTypeResp>

    /** 
     * 获得当前登录用户所有类型的未读通知消息数量
     */
    @GET("support/app/message/unread/count")
    suspend fun appMessageUnreadCount(
    ): Response<WrapperRespMessageUnreadCountResp>

    /** 
     * 消息全部已读
     */
    @POST("support/app/message/readAll")
    suspend fun appMessageUpdateAllReadMemberMessage(
    ): Response<WrapperRespVoid>

    /** 
     * 消息设置已读
     */
    @POST("support/app/message/read")
    suspend fun appMessageUpdateReadMemberMessage(
        @Body messageIdReq: MessageIdReq
    ): Response<WrapperRespVoid>

}
