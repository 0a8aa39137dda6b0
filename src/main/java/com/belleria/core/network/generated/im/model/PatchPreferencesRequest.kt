/*
 * Moshi JSON body for a partial preferences update, with nine Boolean switches and three text
 * fields (dmPermission, quietHoursStart, quietHoursEnd), all nullable and null by default.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * Every property is nullable, so a caller can set only the changed ones. Moshi skips nulls by
 * default, so the rest are not sent. Quiet-hours times are plain strings, so their format is not
 * checked here.
 */
data class PatchPreferencesRequest(
    @Json(name = "activityReminderEnabled")
    val activityReminderEnabled: Boolean? = null,
    @Json(name = "allowAtNotice")
    val allowAtNotice: Boolean? = null,
    @Json(name = "allowCommentNotice")
    val allowCommentNotice: Boolean? = null,
    @Json(name = "allowFollowNotice")
    val allowFollowNotice: Boolean? = null,
    @Json(name = "allowLikeNotice")
    val allowLikeNotice: Boolean? = null,
    @Json(name = "dmPermission")
    val dmPermission: String? = null,
    @Json(name = "newMessageNoticeEnabled")
    val newMessageNoticeEnabled: Boolean? = null,
    @Json(name = "quietHoursEnabled")
    val quietHoursEnabled: Boolean? = null,
    @Json(name = "quietHoursEnd")
    val quietHoursEnd: String? = null,
    @Json(name = "quietHoursStart")
    val quietHoursStart: String? = null,
    @Json(name = "socialMessageNoticeEnabled")
    val socialMessageNoticeEnabled: Boolean? = null,
    @Json(name = "systemNoticeEnabled")
    val systemNoticeEnabled: Boolean? = null
)
