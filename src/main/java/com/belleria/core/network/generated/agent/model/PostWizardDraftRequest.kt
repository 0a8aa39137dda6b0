/*
 * Draft counterpart with the same six fields as the completion body; every field is non-null, so a
 * draft must still supply each value.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class PostWizardDraftRequest(
    @Json(name = "ageBucket") val ageBucket: String,
    @Json(name = "avatarPresetKey") val avatarPresetKey: String,
    @Json(name = "gender") val gender: String,
    @Json(name = "identityTagKey") val identityTagKey: String,
    @Json(name = "interestKeys") val interestKeys: List<String>,
    @Json(name = "mbti") val mbti: String,
)
