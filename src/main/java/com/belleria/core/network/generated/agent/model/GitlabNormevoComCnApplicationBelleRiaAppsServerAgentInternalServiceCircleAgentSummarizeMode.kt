package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceCircleAgentSummarizeMode(val value: kotlin.String) {

    @Json(name = "activity_guide")
    ACTIVITY_GUIDE("activity_guide"),

    @Json(name = "activity_guide_followup")
    ACTIVITY_GUIDE_FOLLOWUP("activity_guide_followup"),

    @Json(name = "dynamic_summary")
    DYNAMIC_SUMMARY("dynamic_summary"),

    @Json(name = "message_summary")
    MESSAGE_SUMMARY("message_summary");

    /**
     * Override [toString()] to avoid using the enum variable name as the value, and instead use
     * the actual value defined in the API spec file.
     */
    override fun toString(): String = value

    companion object {
        /**
         * Converts the provided [data] to a [String] on success, null otherwise.
         */
        fun encode(data: kotlin.Any?): kotlin.String? = if (data is GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceCircleAgentSummarizeMode) "$data" else null

        /**
         * Returns a valid [GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceCircleAgentSummarizeMode] for [data], null otherwise.
         */
        fun decode(data: kotlin.Any?): GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceCircleAgentSummarizeMode? = data?.let {
          // Matching ignores case, so "Message_Summary" decodes to MESSAGE_SUMMARY. A constant
          // passed in matches itself, and null or unknown input gives null.
          val normalizedData = "$it".lowercase()
          values().firstOrNull { value ->
            it == value || normalizedData == "$value".lowercase()
          }
        }
    }
}
