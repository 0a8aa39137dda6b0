package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * * 群成员角色。
 * Values: OWNER,ADMIN,MEMBER
 */

@JsonClass(generateAdapter = false)
enum class BelleRiaAppsServerImInternalConstantsEnumsGroupMemberRole(val value: kotlin.String) {

    /**
     * ordinal and compareTo follow the order OWNER, ADMIN, MEMBER, so reordering these entries
     * changes any comparison based on ordinals.
     */
    @Json(name = "OWNER") OWNER("OWNER"),
    @Json(name = "ADMIN") ADMIN("ADMIN"),
    @Json(name = "MEMBER") MEMBER("MEMBER");

    /**
     * Override [toString()] to return [value] rather than the enum constant name.
     */
    override fun toString(): String = value

    companion object {
        /**
        * Converts the provided [data] to a [String] on success, null otherwise.
        */
        fun encode(data: Any?): kotlin.String? = if (data is BelleRiaAppsServerImInternalConstantsEnumsGroupMemberRole) "$data" else null

        /**
        * Returns a valid [BelleRiaAppsServerImInternalConstantsEnumsGroupMemberRole] for [data], null otherwise.
        */
        fun decode(data: Any?): BelleRiaAppsServerImInternalConstantsEnumsGroupMemberRole? = data?.let {
          // decode("admin") returns ADMIN. decode("administrator") returns null, because only a
          // match on the whole string counts.
          val normalizedEnumValue = "$it".lowercase()
          values().firstOrNull { value ->
            it == value || normalizedEnumValue == "$value".lowercase()
          }
        }
    }
}
