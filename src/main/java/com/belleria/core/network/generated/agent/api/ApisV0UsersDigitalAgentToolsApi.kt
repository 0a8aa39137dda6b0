/*
 * Reads and writes a digital agent's conversation, addressed in the path by user id, owner member
 * id and conversation id, in that order. One call reads the conversation context and the other
 * posts a conversation profile.
 */
package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.GetDigitalAgentContextResponse
import com.belleria.core.network.generated.agent.model.PostConversationProfileRequest
import com.belleria.core.network.generated.agent.model.PostConversationProfileResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The arguments are declared as conversationId, ownerMemberId, userId, the reverse of their order
 * in the URL. Retrofit matches them by name, so getDigitalAgentContext("c1", 5, 9) requests
 * agent/v0/users/9/digital-agent-tools/5/conversations/c1/context. Both calls return the raw
 * Response.
 */
interface ApisV0UsersDigitalAgentToolsApi {

    /**
     * Get digital agent conversation context
     *
     * @param conversationId
     * @param ownerMemberId
     * @param userId
     * @return [GetDigitalAgentContextResponse]
     */
    @GET("agent/v0/users/{userId}/digital-agent-tools/{ownerMemberId}/conversations/{conversationId}/context")
    suspend fun getDigitalAgentContext(@Path("conversationId") conversationId: kotlin.String, @Path("ownerMemberId") ownerMemberId: kotlin.Long, @Path("userId") userId: kotlin.Long): Response<GetDigitalAgentContextResponse>

    /**
     * Post digital agent conversation profile
     *
     * @param conversationId
     * @param ownerMemberId
     * @param userId
     * @param postConversationProfileRequest
     * @return [PostConversationProfileResponse]
     */
    @POST("agent/v0/users/{userId}/digital-agent-tools/{ownerMemberId}/conversations/{conversationId}/profile")
    suspend fun postConversationProfile(@Path("conversationId") conversationId: kotlin.String, @Path("ownerMemberId") ownerMemberId: kotlin.Long, @Path("userId") userId: kotlin.Long, @Body postConversationProfileRequest: PostConversationProfileRequest): Response<PostConversationProfileResponse>

}
