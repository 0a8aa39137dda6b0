/*
 * Declares one Retrofit GET for a member's paged trade comment history.
 */
package com.belleria.core.network.generated.mall.api

import com.belleria.core.network.generated.mall.model.WrapperRespPageDataRespProductOrderTradeCommentPageResp
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface AppTradeCommentControllerApi {

    /**
     * subMemberId has no default and is non-null, so it is always sent, while the others are
     * dropped when null. A starLevel of [4, 5] goes out as starLevel=4&starLevel=5.
     */
    @GET("member/app/trade/comment/page")
    suspend fun appTradeCommentPageTradeCommentHistory(
        @Query("current") current: Int? = null,
        @Query("pageSize") pageSize: Int? = null,
        @Query("subMemberId") subMemberId: Long,
        @Query("commodityId") commodityId: Long? = null,
        @Query("starLevel") starLevel: List<Int>? = null,
        @Query("onlyPics") onlyPics: Boolean? = null,
        @Query("currentOffset") currentOffset: Int? = null
    ): Response<WrapperRespPageDataRespProductOrderTradeCommentPageResp>

}
