package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** 通知分类，SYSTEM=系统通知, ACTIVITY=活动通知, SOCIAL=社交互动 */
@Suppress("UNCHECKED_CAST")
@JsonClass(generateAdapter = false)
enum class GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeCategory(val value: String) {

    @Json(name = "SYSTEM") SYSTEM("SYSTEM"),
    @Json(name = "ACTIVITY") ACTIVITY("ACTIVITY"),
    @Json(name = "SOCIAL") SOCIAL("SOCIAL");

    /**
     * Returns the serialized [value] of this entry.
     */
    override fun toString(): kotlin.String = value

    companion object {
        /**
         * Converts the provided [data] to a [String] on success, null otherwise.
         */
        fun encode(data: kotlin.Any?): kotlin.String? = if (data is GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeCategory) "$data" else null

        /**
         * Returns a valid [GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeCategory] for [data], null otherwise.
         */
        fun decode(data: kotlin.Any?): GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeCategory? = data?.let {
            // A null input stays null through ?.let. A non-string input is matched by its
            // toString, so 1 becomes "1" and gives null.
            val normalizedData = "$it".lowercase()
            values().firstOrNull { e ->
                e == it || "$e".lowercase() == normalizedData
            }
        }
    }
}
