package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** 联系人关系类型 */
@Suppress("UNCHECKED_CAST")
@JsonClass(generateAdapter = false)
enum class GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType(val value: String) {

    @Json(name = "NONE") NONE("NONE"),
    @Json(name = "FOLLOWING") FOLLOWING("FOLLOWING"),
    @Json(name = "FOLLOWER") FOLLOWER("FOLLOWER"),
    @Json(name = "MUTUAL") MUTUAL("MUTUAL"),
    @Json(name = "BLOCKED") BLOCKED("BLOCKED");

    /**
     * Returns the serialized [value] of this entry.
     */
    override fun toString(): kotlin.String = value

    companion object {
        /**
         * Converts the provided [data] to a [String] on success, null otherwise.
         */
        fun encode(data: kotlin.Any?): kotlin.String? = if (data is GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType) "$data" else null

        /**
         * Returns a valid [GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType] for [data], null otherwise.
         */
        fun decode(data: kotlin.Any?): GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType? = data?.let {
            val normalizedData = "$it".lowercase()
            values().firstOrNull { e ->
                e == it || "$e".lowercase() == normalizedData
            }
        }
    }
}
