/*
 * Retrofit declaration that posts the user's chosen display name to the onboarding wizard. It
 * returns the raw Response for the caller to inspect.
 */
package com.belleria.feature.onboarding.api

import com.belleria.core.network.generated.agent.model.PreferredNameResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface OnboardingWizardPreferredNameApi {
    /** `POST`；body `displayName`（必填）+ 可选 `markWizardInProgress`。 */
    @POST("agent/v0/onboarding/wizard/preferred-name")
    suspend fun postPreferredName(
        @Body body: PreferredNameHttpBody,
    ): Response<PreferredNameResponse>
}
