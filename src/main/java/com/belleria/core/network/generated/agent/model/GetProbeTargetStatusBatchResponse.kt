/*
 * Wraps a batch status result as a required, non-null list of ProbeTargetStatusItem.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GetProbeTargetStatusBatchResponse(
    /**
     * 状态列表
     */
    @Json(name = "items") val items: List<ProbeTargetStatusItem>
)
