/*
 * Carries messaging and notification preferences as decoded from JSON by Moshi, with each property
 * bound to its wire key through @Json. Nine are Boolean toggles, while dmPermission and the
 * quiet-hours bounds are plain strings whose format is not checked here.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * Every property is non-nullable with no default, so each key is expected in the payload.
 */
data class BelleRiaAppsServerImInternalServicePreferencesGetPreferencesResult(
    @Json(name = "activityReminderEnabled") val activityReminderEnabled: Boolean,
    @Json(name = "allowAtNotice") val allowAtNotice: Boolean,
    @Json(name = "allowCommentNotice") val allowCommentNotice: Boolean,
    @Json(name = "allowFollowNotice") val allowFollowNotice: Boolean,
    @Json(name = "allowLikeNotice") val allowLikeNotice: Boolean,
    @Json(name = "dmPermission") val dmPermission: String,
    @Json(name = "newMessageNoticeEnabled") val newMessageNoticeEnabled: Boolean,
    @Json(name = "quietHoursEnabled") val quietHoursEnabled: Boolean,
    @Json(name = "quietHoursEnd") val quietHoursEnd: String,
    @Json(name = "quietHoursStart") val quietHoursStart: String,
    @Json(name = "socialMessageNoticeEnabled") val socialMessageNoticeEnabled: Boolean,
    @Json(name = "systemNoticeEnabled") val systemNoticeEnabled: Boolean,
)
