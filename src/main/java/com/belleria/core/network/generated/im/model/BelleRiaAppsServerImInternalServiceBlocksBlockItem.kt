package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * 黑名单入参。
 *
 * @param targetMemberID 必填。类型：`string`。
 */

data class BelleRiaAppsServerImInternalServiceBlocksBlockItem(
    @Json(name = "targetMemberID")
    val targetMemberID: kotlin.String,
) {

}
