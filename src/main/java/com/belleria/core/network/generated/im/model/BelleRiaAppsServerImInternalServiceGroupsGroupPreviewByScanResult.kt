/*
 * Holds the decoded result of previewing a group by scan: nested group data, a member count, and
 * an owner that becomes null when its key is absent.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class BelleRiaAppsServerImInternalServiceGroupsGroupPreviewByScanResult(
    @Json(name = "group") val group: BelleRiaAppsServerImInternalServiceGroupsGroupPreviewByScanResultGroup,
    @Json(name = "memberCount") val memberCount: Int,
    @Json(name = "owner") val owner: BelleRiaAppsServerImInternalServiceGroupsGroupPreviewByScanResultOwner? = null,
)
