/*
 * Builds the JSON request bodies and parses the JSON responses for registering a device
 * installation and obtaining access. A public key is sent to ask for a challenge. The decoded
 * challenge fields are echoed back with a signature to register. Later responses give
 * account-exchange and refresh results. Encoders are stateless and return strings. Decoders use
 * org.json opt getters, so an absent field becomes an empty string or zero instead of an error.
 */
package com.belleria.feature.sidecar.platform

import org.json.JSONObject

object PlatformRegistrationJson {
    data class Challenge(
        val challengeId: String,
        val nonce: String,
        val expiresAt: String,
    )

    data class Registration(
        val mobileInstallationId: String,
        val accessToken: String,
        val accessTokenExpiresAt: String,
        val refreshCredential: String,
        val credentialGeneration: Long,
    )

    data class AccountExchange(
        val mobileInstallationId: String,
        val accountSubject: String,
        val accessToken: String,
        val accessTokenExpiresAt: String,
        val refreshCredential: String,
        val credentialGeneration: Long,
    )

    data class RefreshAccess(
        val accessToken: String,
        val accessTokenExpiresAt: String,
        val credentialGeneration: Long,
    )

    /**
     * keyAlgorithm is always sent as "P-256" whatever key string is passed, so the caller's
     * publicKey must match that curve.
     */
    fun encodeCreateChallenge(publicKey: String): String {
        return JSONObject()
            .put("keyAlgorithm", "P-256")
            .put("publicKey", publicKey)
            .toString()
    }

    fun decodeChallenge(payload: String): Challenge {
        // Malformed JSON throws JSONException here. A well-formed body missing a field instead
        // yields "" for it, so a blank challengeId or nonce must be checked by the caller.
        val root = JSONObject(payload)
        return Challenge(
            challengeId = root.optString("challengeId"),
            nonce = root.optString("nonce"),
            expiresAt = root.optString("expiresAt"),
        )
    }

    /**
     * challengeId, expiresAt and nonce come back from decodeChallenge unchanged. The signature is
     * produced by the caller over them.
     */
    fun encodeRegister(
        challengeId: String,
        expiresAt: String,
        nonce: String,
        publicKey: String,
        signature: String,
    ): String {
        return JSONObject()
            .put("challengeId", challengeId)
            .put("expiresAt", expiresAt)
            .put("nonce", nonce)
            .put("publicKey", publicKey)
            .put("signature", signature)
            .toString()
    }

    fun decodeRegistration(payload: String): Registration {
        val root = JSONObject(payload)
        return Registration(
            mobileInstallationId = root.optString("mobileInstallationId"),
            accessToken = root.optString("accessToken"),
            accessTokenExpiresAt = root.optString("accessTokenExpiresAt"),
            refreshCredential = root.optString("refreshCredential"),
            credentialGeneration = root.optLong("credentialGeneration"),
        )
    }

    /**
     * controllerPlatform is always "android". Only the controller name varies.
     */
    fun encodeAccountExchange(controllerName: String): String {
        return JSONObject()
            .put("controllerName", controllerName)
            .put("controllerPlatform", "android")
            .toString()
    }

    fun decodeAccountExchange(payload: String): AccountExchange {
        val root = JSONObject(payload)
        return AccountExchange(
            mobileInstallationId = root.optString("mobileInstallationId"),
            accountSubject = root.optString("accountSubject"),
            accessToken = root.optString("accessToken"),
            accessTokenExpiresAt = root.optString("accessTokenExpiresAt"),
            refreshCredential = root.optString("refreshCredential"),
            credentialGeneration = root.optLong("credentialGeneration"),
        )
    }

    /**
     * A refresh response carries no installation id or new refresh credential, so the caller keeps
     * those from registration or exchange.
     */
    fun decodeRefreshAccess(payload: String): RefreshAccess {
        val root = JSONObject(payload)
        return RefreshAccess(
            accessToken = root.optString("accessToken"),
            accessTokenExpiresAt = root.optString("accessTokenExpiresAt"),
            credentialGeneration = root.optLong("credentialGeneration"),
        )
    }
}
