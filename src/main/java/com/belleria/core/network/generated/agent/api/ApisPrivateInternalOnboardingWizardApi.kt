package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.PostExploreProfilesRequest
import com.belleria.core.network.generated.agent.model.PostExploreProfilesResponse

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * onboarding wizard 内部能力。
 */
interface ApisPrivateInternalOnboardingWizardApi {
    /**
     * 生成 onboarding 推荐选项
     */
    @POST("agent/private/internal/onboarding/wizard/explore-profiles")
    suspend fun postExploreProfiles(@Body postExploreProfilesRequest: PostExploreProfilesRequest): Response<PostExploreProfilesResponse>
}
