/*
 * Carries an optional list of notice IDs and an optional notice type, read and written by Moshi as
 * JSON.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * Both fields default to null, so a caller may set either one, both or neither.
 */
data class MarkReadRequest(
    @Json(name = "noticeIDs") val noticeIDs: kotlin.collections.List<kotlin.String>? = null,
    @Json(name = "noticeType") val noticeType: GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType? = null
)
