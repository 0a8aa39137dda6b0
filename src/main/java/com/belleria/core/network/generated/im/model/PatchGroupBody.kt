/*
 * A Moshi JSON model of six optional group values, all Strings, each tied to its JSON key by
 * @Json.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * Every field defaults to null, so PatchGroupBody(groupName = x) sets one value and leaves the
 * other five null.
 */
data class PatchGroupBody(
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
