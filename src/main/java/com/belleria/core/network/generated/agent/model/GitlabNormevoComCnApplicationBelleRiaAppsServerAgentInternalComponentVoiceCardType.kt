package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Values: ATC,CO,OD,ORC,PC,SC,TUIGAI
 */

@JsonClass(generateAdapter = false)
enum class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalComponentVoiceCardType(val value: kotlin.String) {

    @Json(name = "atc")
    ATC("atc"),

    @Json(name = "co")
    CO("co"),

    @Json(name = "od")
    OD("od"),

    @Json(name = "orc")
    ORC("orc"),

    @Json(name = "pc")
    PC("pc"),

    @Json(name = "sc")
    SC("sc"),

    @Json(name = "tuigai")
    TUIGAI("tuigai");

    /**
     * Returns the wire value instead of the enum constant name.
     */
    override fun toString(): String = value

    /**
     * encode relies on toString, so it yields the lowercase wire value, and null for anything that
     * is not this enum.
     */
    companion object {
        /**
         * Converts the provided [data] to a [String] on success, null otherwise.
         */
        fun encode(data: kotlin.Any?): kotlin.String? = if (data is GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalComponentVoiceCardType) "$data" else null

        /**
         * Returns a valid [GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalComponentVoiceCardType] for [data], null otherwise.
         */
        fun decode(data: kotlin.Any?): GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalComponentVoiceCardType? = data?.let {
          // Both sides are lowercased, so "ATC" or "Atc" still decode to ATC.
          val normalizedData = "$it".lowercase()
          // An enum instance passed in matches itself directly. Input that matches no constant
          // gives null, not an exception.
          values().firstOrNull { value ->
            it == value || normalizedData == "$value".lowercase()
          }
        }
    }
}
