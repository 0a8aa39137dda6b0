/*
 * JSON body for a skill-review signal: ownerMemberID and requestID are required, and the seven
 * other fields default to null.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * occurredAt is a plain String, so this class checks no time format, and a null list stays
 * distinct from an empty one.
 */
data class PostSignalSkillReviewRequest(
    @param:Json(name = "ownerMemberID")
    val ownerMemberID: String,
    @param:Json(name = "requestID")
    val requestID: String,
    @param:Json(name = "contentSnippet")
    val contentSnippet: String? = null,
    @param:Json(name = "occurredAt")
    val occurredAt: String? = null,
    @param:Json(name = "signalAtomIDs")
    val signalAtomIDs: List<String>? = null,
    @param:Json(name = "signalIDs")
    val signalIDs: List<String>? = null,
    @param:Json(name = "summary")
    val summary: String? = null,
    @param:Json(name = "tags")
    val tags: List<String>? = null,
    @param:Json(name = "title")
    val title: String? = null
)
