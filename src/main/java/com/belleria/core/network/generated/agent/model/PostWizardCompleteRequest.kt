/*
 * Request body holding a completed set of profile choices, serialized by Moshi with the JSON keys
 * set in each @Json annotation.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class PostWizardCompleteRequest(
    @Json(name = "ageBucket") val ageBucket: String,
    @Json(name = "avatarPresetKey") val avatarPresetKey: String,
    @Json(name = "gender") val gender: String,
    @Json(name = "identityTagKey") val identityTagKey: String,
    @Json(name = "interestKeys") val interestKeys: List<String>,
    @Json(name = "mbti") val mbti: String,
)
