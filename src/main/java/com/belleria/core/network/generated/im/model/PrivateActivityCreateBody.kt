/*
 * Holds a required group name plus an optional picture URL, introduction, member ID list and
 * notification, each bound by Moshi's @Json to its JSON key.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class PrivateActivityCreateBody (

    @Json(name = "groupName")
    val groupName: kotlin.String,

    @Json(name = "faceURL")
    val faceURL: kotlin.String? = null,

    @Json(name = "introduction")
    val introduction: kotlin.String? = null,

    @Json(name = "memberIDs")
    val memberIDs: kotlin.collections.List<kotlin.Long>? = null,

    @Json(name = "notification")
    val notification: kotlin.String? = null

)
