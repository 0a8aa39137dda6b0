package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * * 业务会话类型。
 * Values: DIRECT,USER_GROUP,CIRCLE_GROUP,ACTIVITY_GROUP,CUSTOMER_SERVICE,DANMAKU_GROUP
 */

@JsonClass(generateAdapter = false)
enum class BelleRiaAppsServerImInternalConstantsEnumsBizSessionType(val value: kotlin.String) {

    @Json(name = "DIRECT") DIRECT("DIRECT"),
    @Json(name = "USER_GROUP") USER_GROUP("USER_GROUP"),
    @Json(name = "CIRCLE_GROUP") CIRCLE_GROUP("CIRCLE_GROUP"),
    @Json(name = "ACTIVITY_GROUP") ACTIVITY_GROUP("ACTIVITY_GROUP"),
    @Json(name = "CUSTOMER_SERVICE") CUSTOMER_SERVICE("CUSTOMER_SERVICE"),
    @Json(name = "DANMAKU_GROUP") DANMAKU_GROUP("DANMAKU_GROUP");

    /**
     * Override [toString()] to return [value] rather than the enum constant name.
     */
    override fun toString(): String = value

    /**
     * encode returns null for anything that is not this enum, including the plain string "DIRECT".
     */
    companion object {
        /**
        * Converts the provided [data] to a [String] on success, null otherwise.
        */
        fun encode(data: Any?): kotlin.String? = if (data is BelleRiaAppsServerImInternalConstantsEnumsBizSessionType) "$data" else null

        /**
        * Returns a valid [BelleRiaAppsServerImInternalConstantsEnumsBizSessionType] for [data], null otherwise.
        */
        fun decode(data: Any?): BelleRiaAppsServerImInternalConstantsEnumsBizSessionType? = data?.let {
          // Any non-null input is turned into a string first, so "direct" decodes to DIRECT. A
          // null input returns null before any lookup.
          val normalizedEnumValue = "$it".lowercase()
          // The first match wins. The values are distinct, so at most one entry can match.
          values().firstOrNull { value ->
            it == value || normalizedEnumValue == "$value".lowercase()
          }
        }
    }
}
