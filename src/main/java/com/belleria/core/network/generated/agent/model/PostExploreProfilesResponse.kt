/*
 * Explore-profiles result: profiles are keyed by string, since JSON object keys are always
 * strings.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class PostExploreProfilesResponse (
    @Json(name = "profiles")
    val profiles: Map<String, GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOnboardingWizardExplorePersonProfile>,
)
