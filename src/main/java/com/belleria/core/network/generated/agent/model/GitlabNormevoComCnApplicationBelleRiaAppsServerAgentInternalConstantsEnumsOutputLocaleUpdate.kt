package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 出参 locale 切换 directive.value 枚举
 * Locale 切换指令值
 *
 * Values: CLEAR,ZH_CN,EN_US,TH_TH
 */

@JsonClass(generateAdapter = false)
enum class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalConstantsEnumsOutputLocaleUpdate(val value: kotlin.String) {

    @Json(name = "CLEAR")
    CLEAR("CLEAR"),

    @Json(name = "ZH_CN")
    ZH_CN("ZH_CN"),

    @Json(name = "EN_US")
    EN_US("EN_US"),

    @Json(name = "TH_TH")
    TH_TH("TH_TH");

    /**
     * Returns the wire value instead of the enum constant name.
     */
    override fun toString(): String = value

    /**
     * encode yields the uppercase wire value because toString returns value. Non-enum input gives
     * null.
     */
    companion object {
        /**
         * Converts the provided [data] to a [String] on success, null otherwise.
         */
        fun encode(data: kotlin.Any?): kotlin.String? = if (data is GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalConstantsEnumsOutputLocaleUpdate) "$data" else null

        /**
         * Returns a valid [GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalConstantsEnumsOutputLocaleUpdate] for [data], null otherwise.
         */
        fun decode(data: kotlin.Any?): GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalConstantsEnumsOutputLocaleUpdate? = data?.let {
          // Both sides are lowercased, so "zh_cn" still decodes to ZH_CN even though the wire
          // values are uppercase.
          val normalizedData = "$it".lowercase()
          values().firstOrNull { value ->
            it == value || normalizedData == "$value".lowercase()
          }
        }
    }
}
