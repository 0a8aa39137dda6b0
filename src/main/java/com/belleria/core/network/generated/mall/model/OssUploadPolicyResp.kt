/*
 * Carries the upload policy response, with each property read by Moshi from the JSON key given in
 * its Json annotation.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * Every property is nullable with a null default, so a response that lacks any key still builds;
 * expire is kept as text, and isPublic is the only Boolean.
 */
data class OssUploadPolicyResp(
    @Json(name = "policy") val policy: String? = null,
    @Json(name = "signature") val signature: String? = null,
    @Json(name = "dir") val dir: String? = null,
    @Json(name = "host") val host: String? = null,
    @Json(name = "expire") val expire: String? = null,
    @Json(name = "key") val key: String? = null,
    @Json(name = "callback") val callback: String? = null,
    @Json(name = "version") val version: String? = null,
    @Json(name = "securityToken") val securityToken: String? = null,
    @Json(name = "isPublic") val isPublic: Boolean? = null,
    @Json(name = "xossCredential") val xossCredential: String? = null,
    @Json(name = "xossDate") val xossDate: String? = null,
)
