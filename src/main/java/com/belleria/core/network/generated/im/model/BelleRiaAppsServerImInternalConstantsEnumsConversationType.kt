package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * * 会话类型。
 * Values: SINGLE,GROUP
 */

@JsonClass(generateAdapter = false)
enum class BelleRiaAppsServerImInternalConstantsEnumsConversationType(val value: kotlin.String) {

    @Json(name = "SINGLE") SINGLE("SINGLE"),
    @Json(name = "GROUP") GROUP("GROUP");

    /**
     * Override [toString()] to return [value] rather than the enum constant name.
     */
    override fun toString(): String = value

    /**
     * encode("SINGLE") returns null, because only enum instances are encoded and raw strings never
     * are.
     */
    companion object {
        /**
        * Converts the provided [data] to a [String] on success, null otherwise.
        */
        fun encode(data: Any?): kotlin.String? = if (data is BelleRiaAppsServerImInternalConstantsEnumsConversationType) "$data" else null

        /**
        * Returns a valid [BelleRiaAppsServerImInternalConstantsEnumsConversationType] for [data], null otherwise.
        */
        fun decode(data: Any?): BelleRiaAppsServerImInternalConstantsEnumsConversationType? = data?.let {
          // Kotlin's lowercase() uses the root locale, so matching does not change with the device
          // locale.
          val normalizedEnumValue = "$it".lowercase()
          values().firstOrNull { value ->
            it == value || normalizedEnumValue == "$value".lowercase()
          }
        }
    }
}
