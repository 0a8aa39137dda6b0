package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * * 业务场景码。
 * Values: LBS,MERCHANT_CUSTOMER_SERVICE
 */

@JsonClass(generateAdapter = false)
enum class BelleRiaAppsServerImInternalConstantsEnumsBizSceneCode(val value: kotlin.String) {

    @Json(name = "LBS") LBS("LBS"),
    @Json(name = "MERCHANT_CUSTOMER_SERVICE") MERCHANT_CUSTOMER_SERVICE("MERCHANT_CUSTOMER_SERVICE");

    /**
     * Override [toString()] to return [value] rather than the enum constant name.
     */
    override fun toString(): String = value

    companion object {
        /**
        * Converts the provided [data] to a [String] on success, null otherwise.
        */
        fun encode(data: Any?): kotlin.String? = if (data is BelleRiaAppsServerImInternalConstantsEnumsBizSceneCode) "$data" else null

        /**
        * Returns a valid [BelleRiaAppsServerImInternalConstantsEnumsBizSceneCode] for [data], null otherwise.
        */
        fun decode(data: Any?): BelleRiaAppsServerImInternalConstantsEnumsBizSceneCode? = data?.let {
          // Matching ignores case: "lbs" or "Lbs" gives LBS, and unknown or empty input gives
          // null.
          val normalizedEnumValue = "$it".lowercase()
          values().firstOrNull { value ->
            it == value || normalizedEnumValue == "$value".lowercase()
          }
        }
    }
}
