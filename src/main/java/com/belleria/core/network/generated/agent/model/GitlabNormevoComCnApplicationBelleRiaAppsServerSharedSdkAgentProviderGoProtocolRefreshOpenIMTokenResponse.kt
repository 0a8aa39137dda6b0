/*
 * Wraps the refreshed bot credentials under the JSON key openIM, which has no default and cannot
 * be null.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerSharedSdkAgentProviderGoProtocolRefreshOpenIMTokenResponse(
    @Json(name = "openIM") val openIM: GitlabNormevoComCnApplicationBelleRiaAppsServerSharedSdkAgentProviderGoProtocolRefreshOpenIMTokenResponseOpenIM,
)
