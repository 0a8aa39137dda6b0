/*
 * Works on a member profile owned by ownerMemberId for a given user. One call reads the profile's
 * display form, and one posts a tool update with a request body.
 */
package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.GetMemberProfileDisplayResponse
import com.belleria.core.network.generated.agent.model.PostToolUpdateRequest
import com.belleria.core.network.generated.agent.model.PostToolUpdateResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Path values bind by name, so getDisplay(5, 9) requests
 * agent/v0/users/9/member-profiles/5/display, even though ownerMemberId comes first. Both calls
 * hand back the raw Response for the caller to check with isSuccessful.
 */
interface ApisV0UsersMemberProfilesApi {

    /**
     * Get member profile display
     *
     * @param ownerMemberId
     * @param userId
     * @return [GetMemberProfileDisplayResponse]
     */
    @GET("agent/v0/users/{userId}/member-profiles/{ownerMemberId}/display")
    suspend fun getDisplay(@Path("ownerMemberId") ownerMemberId: kotlin.Long, @Path("userId") userId: kotlin.Long): Response<GetMemberProfileDisplayResponse>

    /**
     * Post member profile tool update
     *
     * @param ownerMemberId
     * @param userId
     * @param postToolUpdateRequest
     * @return [PostToolUpdateResponse]
     */
    @POST("agent/v0/users/{userId}/member-profiles/{ownerMemberId}/tool-update")
    suspend fun postToolUpdate(@Path("ownerMemberId") ownerMemberId: kotlin.Long, @Path("userId") userId: kotlin.Long, @Body postToolUpdateRequest: PostToolUpdateRequest): Response<PostToolUpdateResponse>

}
