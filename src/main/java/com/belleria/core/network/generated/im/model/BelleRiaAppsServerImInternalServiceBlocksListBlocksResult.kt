package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * 返回黑名单当前生效关系。
 *
 * @param blocks 必填。类型：`array`。
 */

data class BelleRiaAppsServerImInternalServiceBlocksListBlocksResult(
    @Json(name = "blocks")
    val blocks: kotlin.collections.List<com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceBlocksBlockItem>,
) {

}
