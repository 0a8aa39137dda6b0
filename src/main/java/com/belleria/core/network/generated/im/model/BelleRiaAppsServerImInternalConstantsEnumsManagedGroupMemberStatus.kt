package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * * 托管群成员状态。
 * Values: ACTIVE,LEFT
 */

@JsonClass(generateAdapter = false)
enum class BelleRiaAppsServerImInternalConstantsEnumsManagedGroupMemberStatus(val value: kotlin.String) {

    /**
     * Moshi's enum adapter accepts only these two names, and any other status string fails parsing
     * instead of becoming null.
     */
    @Json(name = "ACTIVE") ACTIVE("ACTIVE"),
    @Json(name = "LEFT") LEFT("LEFT");

    /**
     * Override [toString()] to return [value] rather than the enum constant name.
     */
    override fun toString(): String = value

    companion object {
        /**
        * Converts the provided [data] to a [String] on success, null otherwise.
        */
        fun encode(data: Any?): kotlin.String? = if (data is BelleRiaAppsServerImInternalConstantsEnumsManagedGroupMemberStatus) "$data" else null

        /**
        * Returns a valid [BelleRiaAppsServerImInternalConstantsEnumsManagedGroupMemberStatus] for [data], null otherwise.
        */
        fun decode(data: Any?): BelleRiaAppsServerImInternalConstantsEnumsManagedGroupMemberStatus? = data?.let {
          // decode is more lenient than Moshi: "left" in any letter case decodes to LEFT.
          val normalizedEnumValue = "$it".lowercase()
          values().firstOrNull { value ->
            it == value || normalizedEnumValue == "$value".lowercase()
          }
        }
    }
}
