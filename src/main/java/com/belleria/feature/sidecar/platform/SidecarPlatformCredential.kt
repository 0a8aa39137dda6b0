/*
 * Holds a platform installation's identity and token state. toJson and fromJson convert it to and
 * from a JSONObject using the same key names, so a saved object reads back with the same field
 * values.
 */
package com.belleria.feature.sidecar.platform

import org.json.JSONObject

/**
 * installationId, platformOrigin and publicKeyFingerprint are fixed, while the token fields and
 * credentialGeneration are mutable in place.
 */
data class SidecarPlatformCredential(
    val installationId: String,
    val platformOrigin: String,
    var accessToken: String,
    var accessTokenExpiresAt: String,
    var refreshCredential: String,
    var credentialGeneration: Long,
    val publicKeyFingerprint: String = "",
) {
    fun toJson(): JSONObject = JSONObject()
        .put("installationId", installationId)
        .put("platformOrigin", platformOrigin)
        .put("accessToken", accessToken)
        .put("accessTokenExpiresAt", accessTokenExpiresAt)
        .put("refreshCredential", refreshCredential)
        .put("credentialGeneration", credentialGeneration)
        .put("publicKeyFingerprint", publicKeyFingerprint)

    companion object {
        // Missing keys do not throw, because optString yields an empty string and optLong yields
        // 0, so an object without credentialGeneration reads as generation 0.
        fun fromJson(json: JSONObject): SidecarPlatformCredential =
            SidecarPlatformCredential(
                installationId = json.optString("installationId"),
                platformOrigin = json.optString("platformOrigin"),
                accessToken = json.optString("accessToken"),
                accessTokenExpiresAt = json.optString("accessTokenExpiresAt"),
                refreshCredential = json.optString("refreshCredential"),
                credentialGeneration = json.optLong("credentialGeneration"),
                publicKeyFingerprint = json.optString("publicKeyFingerprint"),
            )
    }
}
