/*
 * Retrofit endpoints for chat groups: a paged listing filtered by scope, asking for up to 100 per
 * page with member counts by default, and joining a circle's group by ID.
 */
package com.belleria.app.data.remote

import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ImGroupsApi {
  @GET("im/v0/groups")
  suspend fun listGroups(
    @Query("scope") scope: String,
    @Query("pageNumber") pageNumber: Int = 1,
    @Query("showNumber") showNumber: Int = 100,
    @Query("includeMemberCount") includeMemberCount: Boolean = true,
  ): ImGroupsListResponse

  @POST("im/v0/circles/{groupID}/join")
  suspend fun joinCircleGroup(
    @Path("groupID") groupID: String,
  ): ImCircleJoinResponse
}
