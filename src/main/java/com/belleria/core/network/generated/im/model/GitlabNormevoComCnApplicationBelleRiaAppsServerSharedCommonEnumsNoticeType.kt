/*
 * Maps the server's notice-type strings to enum entries, both through Moshi's @Json names and
 * through the companion's encode and decode helpers. toString returns the wire value, so string
 * templates and encode produce the same text Moshi writes. decode compares case-insensitively,
 * which lets it accept text that Moshi's exact-name matching would not.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** 通知类型 */
@Suppress("UNCHECKED_CAST")
@JsonClass(generateAdapter = false)
enum class GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType(val value: String) {

    @Json(name = "FOLLOW") FOLLOW("FOLLOW"),
    @Json(name = "LIKE") LIKE("LIKE"),
    @Json(name = "COMMENT") COMMENT("COMMENT"),
    @Json(name = "AT") AT("AT"),
    @Json(name = "AGENT_EVOLUTION") AGENT_EVOLUTION("AGENT_EVOLUTION"),
    @Json(name = "AGENT_REPORT") AGENT_REPORT("AGENT_REPORT"),
    @Json(name = "ACTIVITY_REGISTRATION_SUCCESS") ACTIVITY_REGISTRATION_SUCCESS("ACTIVITY_REGISTRATION_SUCCESS"),
    @Json(name = "ACTIVITY_REMINDER") ACTIVITY_REMINDER("ACTIVITY_REMINDER"),
    @Json(name = "FRIEND_REQUEST") FRIEND_REQUEST("FRIEND_REQUEST"),
    @Json(name = "CIRCLE_FEED") CIRCLE_FEED("CIRCLE_FEED"),
    @Json(name = "ACTIVITY_FULL") ACTIVITY_FULL("ACTIVITY_FULL"),
    @Json(name = "HEALTH_ALARM") HEALTH_ALARM("HEALTH_ALARM");

    /**
     * Returns the serialized [value] of this entry.
     */
    override fun toString(): kotlin.String = value

    /**
     * encode returns null for anything that is not an instance of this enum, including the bare
     * String "LIKE".
     */
    companion object {
        /**
         * Converts the provided [data] to a [String] on success, null otherwise.
         */
        fun encode(data: kotlin.Any?): kotlin.String? = if (data is GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType) "$data" else null

        /**
         * Returns a valid [GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType] for [data], null otherwise.
         */
        fun decode(data: kotlin.Any?): GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType? = data?.let {
            // Lowercasing both sides makes "like", "Like" and "LIKE" all resolve to LIKE.
            val normalizedData = "$it".lowercase()
            // Unknown text such as "SHARE" finds no entry and yields null rather than throwing.
            values().firstOrNull { e ->
                e == it || "$e".lowercase() == normalizedData
            }
        }
    }
}
