/*
 * Detects the server's profile-privacy-protected error by reading an HttpException's JSON error
 * body and matching its code, key, msg or desc against the constants below.
 */
package com.belleria.core.network.http

import org.json.JSONObject
import retrofit2.HttpException

object SenseNetStatusErrors {
    const val PROFILE_PRIVACY_PROTECTED_CODE = 403998002
    const val PROFILE_PRIVACY_PROTECTED_KEY = "ProfilePrivacyProtected"
    const val PROFILE_PRIVACY_PROTECTED_MESSAGE = "对方开启了隐私保护，不对外展示"
}

fun Throwable.isProfilePrivacyProtected(): Boolean {
    val httpException = this as? HttpException ?: return false
    val raw = runCatching {
        httpException.response()?.errorBody()?.string().orEmpty().trim()
    }.getOrDefault("")
    if (raw.isBlank()) return false

    // Any one matching field is enough; a body that is not a JSON object makes JSONObject throw,
    // which runCatching turns into false.
    return runCatching {
        val json = JSONObject(raw)
        json.optInt("code") == SenseNetStatusErrors.PROFILE_PRIVACY_PROTECTED_CODE ||
            json.optString("key") == SenseNetStatusErrors.PROFILE_PRIVACY_PROTECTED_KEY ||
            json.optString("msg") == SenseNetStatusErrors.PROFILE_PRIVACY_PROTECTED_MESSAGE ||
            json.optString("desc") == SenseNetStatusErrors.PROFILE_PRIVACY_PROTECTED_MESSAGE
    }.getOrDefault(false)
}
