/*
 * Pairs a qualification code and name with a list of category ids.
 */
package com.belleria.feature.profile

data class IdentityAuthRequiredQualification(
    val qualificationCode: String,
    val qualificationName: String,
    val categoryIds: List<Long>
)
