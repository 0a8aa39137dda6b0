package com.belleria.app.repo

import com.belleria.core.network.generated.agent.model.GiteeComGoGenieStatuserrorStatusErr
import com.belleria.core.network.http.buildNetworkMoshi
import com.squareup.moshi.JsonAdapter

/**
 * Uses buildNetworkMoshi, so decoding follows the network layer's Moshi configuration.
 */
internal fun buildAgentProbeStatusErrAdapter(): JsonAdapter<GiteeComGoGenieStatuserrorStatusErr> {
    return buildNetworkMoshi()
        .adapter(GiteeComGoGenieStatuserrorStatusErr::class.java)
}
