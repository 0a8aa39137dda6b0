/*
 * Carries an upload policy response read by Moshi, each field nullable and defaulting to null when
 * its key is absent.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class OssPolicyData(
    @Json(name = "policy") val policy: String? = null,
    @Json(name = "signature") val signature: String? = null,
    @Json(name = "dir") val dir: String? = null,
    @Json(name = "host") val host: String? = null,
    @Json(name = "expire") val expire: String? = null,
    @Json(name = "key") val key: String? = null,
    @Json(name = "callback") val callback: String? = null,
    @Json(name = "version") val version: String? = null,
    @Json(name = "xossCredential") val xOssCredential: String? = null,
    @Json(name = "xossDate") val xOssDate: String? = null,
    @Json(name = "securityToken") val securityToken: String? = null,
    @Json(name = "isPublic") val isPublic: Boolean? = null
)
