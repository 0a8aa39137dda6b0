/*
 * Models the three entity kinds as value-description pairs, with fixed constants, lookup by
 * numeric value and a map form for submission.
 */
package com.belleria.feature.profile

data class IdentityAuthEntityType(
    val value: Int,
    val description: String
) {
    val isPersonal: Boolean
        get() = value == PERSONAL.value

    fun toSubmitValue(): Map<String, Any> {
        return mapOf(
            "value" to value,
            "description" to description
        )
    }

    companion object {
        val PERSONAL = IdentityAuthEntityType(value = 1, description = "个人")
        val INDIVIDUAL_BUSINESS = IdentityAuthEntityType(value = 2, description = "个体工商户")
        val ENTERPRISE = IdentityAuthEntityType(value = 3, description = "企业")

        /**
         * Order here sets list order, not value order.
         */
        val options = listOf(
            INDIVIDUAL_BUSINESS,
            ENTERPRISE,
            PERSONAL
        )

        fun fromValue(value: Int): IdentityAuthEntityType {
            // Any unmatched value falls back to INDIVIDUAL_BUSINESS, so fromValue(9) yields value
            // 2 rather than failing.
            return options.firstOrNull { it.value == value } ?: INDIVIDUAL_BUSINESS
        }
    }
}
