/*
 * Moshi JSON body holding six optional group text fields, each null by default.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * Moshi omits nulls by default, so unset fields stay out of the body.
 */
data class PatchGroupRequest(
    @Json(name = "groupName")
    val groupName: String? = null,
    @Json(name = "introduction")
    val introduction: String? = null,
    @Json(name = "notification")
    val notification: String? = null,
    @Json(name = "pointID")
    val pointID: String? = null,
    @Json(name = "ruleText")
    val ruleText: String? = null,
    @Json(name = "speakMode")
    val speakMode: String? = null
)
