/*
 * Pairs a value string with a label string; both default to null.
 */
package com.belleria.feature.lumi.data

data class GoPlayInsurancePlanDto(
    val value: String? = null,
    val label: String? = null,
)
