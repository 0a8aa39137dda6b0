package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Values: BLOCKED,CANCELLED,COMPLETED,FAILED
 */
@JsonClass(generateAdapter = false)
enum class GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonAgenttoolsResultStatus(val value: String) {
    @Json(name = "blocked") BLOCKED("blocked"),
    @Json(name = "cancelled") CANCELLED("cancelled"),
    @Json(name = "completed") COMPLETED("completed"),
    @Json(name = "failed") FAILED("failed");

    /**
     * Override [toString()] to avoid using the enum variable name as the value, and instead use
     * the actual value defined in the API spec file.
     */
    override fun toString(): kotlin.String = value

    companion object {
        /**
         * Converts the provided [data] to a [String] on success, null otherwise.
         */
        fun encode(data: kotlin.Any?): kotlin.String? = if (data is GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonAgenttoolsResultStatus) "$data" else null

        /**
         * Returns a valid [GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonAgenttoolsResultStatus] for [data], null otherwise.
         */
        fun decode(data: kotlin.Any?): GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonAgenttoolsResultStatus? = data?.let {
          // Both sides are lowercased, so "FAILED" and "Failed" both decode to FAILED. Null input
          // or an unknown string gives null instead of throwing.
          val normalizedData = "$it".lowercase()
          values().firstOrNull { value ->
            it == value || normalizedData == "$value".lowercase()
          }
        }
    }
}
