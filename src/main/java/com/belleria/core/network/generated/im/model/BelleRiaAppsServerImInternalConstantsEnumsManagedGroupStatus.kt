package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * * 托管群状态。
 * Values: ACTIVE
 */

@JsonClass(generateAdapter = false)
enum class BelleRiaAppsServerImInternalConstantsEnumsManagedGroupStatus(val value: kotlin.String) {

    /**
     * ACTIVE is the only constant, so decode returns null for every other input, for example
     * "INACTIVE".
     */
    @Json(name = "ACTIVE") ACTIVE("ACTIVE");

    /**
     * Override [toString()] to return [value] rather than the enum constant name.
     */
    override fun toString(): String = value

    /**
     * encode gives "ACTIVE" for ACTIVE and null for any other argument, including null.
     */
    companion object {
        /**
        * Converts the provided [data] to a [String] on success, null otherwise.
        */
        fun encode(data: Any?): kotlin.String? = if (data is BelleRiaAppsServerImInternalConstantsEnumsManagedGroupStatus) "$data" else null

        /**
        * Returns a valid [BelleRiaAppsServerImInternalConstantsEnumsManagedGroupStatus] for [data], null otherwise.
        */
        fun decode(data: Any?): BelleRiaAppsServerImInternalConstantsEnumsManagedGroupStatus? = data?.let {
          val normalizedEnumValue = "$it".lowercase()
          values().firstOrNull { value ->
            it == value || normalizedEnumValue == "$value".lowercase()
          }
        }
    }
}
