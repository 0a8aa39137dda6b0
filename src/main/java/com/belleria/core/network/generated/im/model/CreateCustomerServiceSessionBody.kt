/*
 * Requires an integer target member ID, while the
 * BelleRiaAppsServerImInternalConstantsEnumsBizSceneCode scene code is optional and defaults to
 * null.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class CreateCustomerServiceSessionBody(
    @Json(name = "targetMemberId")
    val targetMemberId: Int,
    @Json(name = "bizSceneCode")
    val bizSceneCode: BelleRiaAppsServerImInternalConstantsEnumsBizSceneCode? = null
)
