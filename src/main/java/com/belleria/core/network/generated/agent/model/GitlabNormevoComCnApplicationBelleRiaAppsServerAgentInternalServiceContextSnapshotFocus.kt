/*
 * Moshi-mapped JSON record where each @Json key matches its property name exactly, and every field
 * is nullable with a null default, so any key may be absent.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextSnapshotFocus(

    @Json(name = "index")
    val index: Int? = null,

    @Json(name = "objectId")
    val objectId: String? = null,

    @Json(name = "objectType")
    val objectType: String? = null,

    @Json(name = "rootCommentId")
    val rootCommentId: String? = null,

    @Json(name = "visibleRatio")
    val visibleRatio: Double? = null
)
