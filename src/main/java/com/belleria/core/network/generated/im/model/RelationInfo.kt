/*
 * Moshi JSON shape pairing a contact relation type with the target member's ID; both fields are
 * non-null.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class RelationInfo(
    @Json(name = "relationType") val relationType: GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType,
    @Json(name = "targetMemberId") val targetMemberId: String
)
