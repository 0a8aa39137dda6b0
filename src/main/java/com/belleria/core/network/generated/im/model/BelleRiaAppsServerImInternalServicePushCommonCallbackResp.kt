/*
 * Models a push callback response for Moshi: three required integer codes (actionCode, errCode,
 * nextCode) plus required errMsg and errDlt strings.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class BelleRiaAppsServerImInternalServicePushCommonCallbackResp(
    @Json(name = "actionCode") val actionCode: Int,
    @Json(name = "errCode") val errCode: Int,
    @Json(name = "errDlt") val errDlt: String,
    @Json(name = "errMsg") val errMsg: String,
    @Json(name = "nextCode") val nextCode: Int,
)
