/*
 * Retrofit service for per-member queries under im/private/members. Fan daily statistics and a
 * member's circles are read with GET, using the member ID as a path segment. Relations between
 * members are fetched in batch by POSTing a request body. Each call suspends and hands back the
 * raw Response for the caller to check.
 */
package com.belleria.core.network.generated.im.api

import com.belleria.core.network.generated.im.model.GetMembersRelationRequest
import com.belleria.core.network.generated.im.model.GetMembersRelationResponse
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceContactsFanDailyStatsResult
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceGroupsCircleCircleListResult

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * memberID is a String here because it is substituted into the URL path. A null days, pageNumber
 * or showNumber leaves that parameter out of the query, whereas queryTotal is always sent.
 */
interface ApisPrivateMembersApi {

    /**
     * 拉取用户的粉丝日统计。
     * @param memberID
     * @param queryTotal 是否附带累计粉丝数
     * @param days 回溯天数
     * @return OK
     */
    @GET("im/private/members/{memberID}/fan-daily-stats")
    suspend fun getFanDailyStats(@Path("memberID") memberID: String, @Query("queryTotal") queryTotal: Boolean, @Query("days") days: Int? = null): Response<BelleRiaAppsServerImInternalServiceContactsFanDailyStatsResult>


    /**
     * 列出指定用户的圈子。
     * @param memberID
     * @param pageNumber
     * @param showNumber
     * @return 圈子列表
     */
    @GET("im/private/members/{memberID}/circles")
    suspend fun getMemberCircles(@Path("memberID") memberID: String, @Query("pageNumber") pageNumber: Int? = null, @Query("showNumber") showNumber: Int? = null): Response<BelleRiaAppsServerImInternalServiceGroupsCircleCircleListResult>

    /**
     * 批量查询成员间关系。
     * @param getMembersRelationRequest
     * @return 关系列表
     */
    @POST("im/private/members/relations")
    suspend fun getMembersRelation(@Body getMembersRelationRequest: GetMembersRelationRequest): Response<GetMembersRelationResponse>

}
