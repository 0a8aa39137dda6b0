/*
 * Reports whether messages may be sent, mapped from JSON through each @Json key. Three flags are
 * marked deprecated, which leaves canSendMessage and relationType as the unmarked required fields;
 * sendBlockReasonMessage is nullable and defaults to null.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * Only sendBlockReasonMessage has a default, so the JSON must still include the deprecated flags.
 */
data class BelleRiaAppsServerImInternalServiceContactsChatPermissionResult(
    @Deprecated(message = "This property is deprecated.")
    @Json(name = "canChatContinuously")
    val canChatContinuously: kotlin.Boolean,
    @Deprecated(message = "This property is deprecated.")
    @Json(name = "canDm")
    val canDm: kotlin.Boolean,
    @Deprecated(message = "This property is deprecated.")
    @Json(name = "canSendFirstMessage")
    val canSendFirstMessage: kotlin.Boolean,
    @Json(name = "canSendMessage")
    val canSendMessage: kotlin.Boolean,
    @Json(name = "relationType")
    val relationType: com.belleria.core.network.generated.im.model.GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType,
    @Json(name = "sendBlockReasonMessage")
    val sendBlockReasonMessage: kotlin.String? = null,
) {

}
