/*
 * Sends a bodiless POST to agent/v0/onboarding/bootstrap/profile-submitted and returns the
 * ProfileSubmittedResponse.
 */
package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.ProfileSubmittedResponse

import retrofit2.Response
import retrofit2.http.POST

interface ApisV0OnboardingBootstrapApi {
    @POST("agent/v0/onboarding/bootstrap/profile-submitted")
    suspend fun postProfileSubmitted(): Response<ProfileSubmittedResponse>

}
