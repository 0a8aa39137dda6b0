package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 逻辑通道，可选 SIGNAL, ACTIVITY, CIRCLE, COMMENT, LIKE，decode 时不区分大小写
 *
 * Values: SIGNAL,ACTIVITY,CIRCLE,COMMENT,LIKE
 */
@JsonClass(generateAdapter = false)
enum class GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsPushIncrementalDistillChannel(val value: String) {
    @Json(name = "SIGNAL") SIGNAL("SIGNAL"),
    @Json(name = "ACTIVITY") ACTIVITY("ACTIVITY"),
    @Json(name = "CIRCLE") CIRCLE("CIRCLE"),
    @Json(name = "COMMENT") COMMENT("COMMENT"),
    @Json(name = "LIKE") LIKE("LIKE");

    /**
     * Override [toString()] to avoid using the enum variable name as the value, and instead use
     * the actual value defined in the API spec file.
     */
    override fun toString(): kotlin.String = value

    companion object {
        /**
         * Converts the provided [data] to a [String] on success, null otherwise.
         */
        fun encode(data: kotlin.Any?): kotlin.String? = if (data is GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsPushIncrementalDistillChannel) "$data" else null

        /**
         * Returns a valid [GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsPushIncrementalDistillChannel] for [data], null otherwise.
         */
        fun decode(data: kotlin.Any?): GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsPushIncrementalDistillChannel? = data?.let {
          // Both sides are lowercased, so "signal" decodes to SIGNAL. Null input or an unknown
          // channel gives null.
          val normalizedData = "$it".lowercase()
          values().firstOrNull { value ->
            it == value || normalizedData == "$value".lowercase()
          }
        }
    }
}
