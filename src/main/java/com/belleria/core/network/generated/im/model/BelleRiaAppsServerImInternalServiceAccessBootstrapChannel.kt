package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * 群聊频道。
 *
 * @param channelKey 频道的稳定模型键。
 * @param scope 频道节点的作用域。
 * @param status 频道节点的状态。
 * @param conversationID 会话 ID；不可用时为空。
 * @param groupID IM 群 ID；不可用时为空。
 * @param groupName 群名；未知时为空。
 */
data class BelleRiaAppsServerImInternalServiceAccessBootstrapChannel(

    @Json(name = "channelKey")
    val channelKey: kotlin.String,

    @Json(name = "scope")
    val scope: BelleRiaAppsServerImInternalConstantsEnumsManagedGroupScope,

    @Json(name = "status")
    val status: kotlin.String,

    @Json(name = "conversationID")
    val conversationID: kotlin.String? = null,

    @Json(name = "groupID")
    val groupID: kotlin.String? = null,

    @Json(name = "groupName")
    val groupName: kotlin.String? = null
)
