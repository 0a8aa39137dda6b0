package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * * 托管群作用域。
 * Values: SYSTEM,USER,CIRCLE,ACTIVITY,DANMAKU,HEALTH
 */

@JsonClass(generateAdapter = false)
enum class BelleRiaAppsServerImInternalConstantsEnumsManagedGroupScope(val value: kotlin.String) {

    /**
     * The wire names are upper case, and encode writes them exactly as declared, for example
     * HEALTH gives "HEALTH".
     */
    @Json(name = "SYSTEM") SYSTEM("SYSTEM"),
    @Json(name = "USER") USER("USER"),
    @Json(name = "CIRCLE") CIRCLE("CIRCLE"),
    @Json(name = "ACTIVITY") ACTIVITY("ACTIVITY"),
    @Json(name = "DANMAKU") DANMAKU("DANMAKU"),
    @Json(name = "HEALTH") HEALTH("HEALTH");

    /**
     * Override [toString()] to return [value] rather than the enum constant name.
     */
    override fun toString(): String = value

    companion object {
        /**
        * Converts the provided [data] to a [String] on success, null otherwise.
        */
        fun encode(data: Any?): kotlin.String? = if (data is BelleRiaAppsServerImInternalConstantsEnumsManagedGroupScope) "$data" else null

        /**
        * Returns a valid [BelleRiaAppsServerImInternalConstantsEnumsManagedGroupScope] for [data], null otherwise.
        */
        fun decode(data: Any?): BelleRiaAppsServerImInternalConstantsEnumsManagedGroupScope? = data?.let {
          // Input is compared by its string form, so both the enum itself and any object that
          // prints as "circle" return CIRCLE.
          val normalizedEnumValue = "$it".lowercase()
          values().firstOrNull { value ->
            it == value || normalizedEnumValue == "$value".lowercase()
          }
        }
    }
}
