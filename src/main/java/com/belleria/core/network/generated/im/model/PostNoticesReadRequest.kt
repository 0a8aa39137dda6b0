/*
 * Moshi-mapped JSON body whose two fields are optional and default to null: a list of notice IDs
 * and a notice-type enum.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class PostNoticesReadRequest(
    @Json(name = "noticeIDs") val noticeIDs: List<String>? = null,
    @Json(name = "noticeType") val noticeType: GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType? = null,
)
