package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** 推送点击动作类型，INTENT=客户端Intent, URL=跳转链接, PAYLOAD=透传数据 */
@Suppress("UNCHECKED_CAST")
@JsonClass(generateAdapter = false)
enum class GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsAppPushClickType(val value: String) {

    @Json(name = "INTENT") INTENT("INTENT"),
    @Json(name = "URL") URL("URL"),
    @Json(name = "PAYLOAD") PAYLOAD("PAYLOAD"),
    @Json(name = "PAYLOAD_CUSTOM") PAYLOAD_CUSTOM("PAYLOAD_CUSTOM"),
    @Json(name = "STARTAPP") STARTAPP("STARTAPP"),
    @Json(name = "NONE") NONE("NONE");

    /**
     * Returns the serialized [value] of this entry.
     */
    override fun toString(): kotlin.String = value

    companion object {
        /**
         * Converts the provided [data] to a [String] on success, null otherwise.
         */
        fun encode(data: kotlin.Any?): kotlin.String? = if (data is GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsAppPushClickType) "$data" else null

        /**
         * Returns a valid [GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsAppPushClickType] for [data], null otherwise.
         */
        fun decode(data: kotlin.Any?): GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsAppPushClickType? = data?.let {
            // Both sides are lowercased, so "url" and "Url" decode to URL. Unknown text such as
            // "link" gives null.
            val normalizedData = "$it".lowercase()
            values().firstOrNull { e ->
                e == it || "$e".lowercase() == normalizedData
            }
        }
    }
}
