/*
 * Fetches the base data for a circle's share link with a GET on
 * im/public/v0/circles/{groupID}/share. includeRecentActiveMemberCount is added to the query only
 * when non-null, and the result is a circle list group item.
 */
package com.belleria.core.network.generated.im.api

import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceGroupsCircleCircleListGroupItem

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface ApisPublicV0CirclesApi {

    /**
     * 圈子分享链接基础数据。
     * @param groupID
     * @param includeRecentActiveMemberCount
     * @return 圈子分享信息
     */
    @GET("im/public/v0/circles/{groupID}/share")
    suspend fun getCircleShare(@Path("groupID") groupID: String, @Query("includeRecentActiveMemberCount") includeRecentActiveMemberCount: Boolean? = null): Response<BelleRiaAppsServerImInternalServiceGroupsCircleCircleListGroupItem>

}
