/*
 * Holds insurant details, every field a nullable string defaulting to null, so birthday and gender
 * stay plain text.
 */
package com.belleria.feature.lumi.data

data class GoPlayLatestInsurantInfoDto(
    val name: String? = null,
    val idCardType: String? = null,
    val idCardNo: String? = null,
    val birthday: String? = null,
    val gender: String? = null,
    val email: String? = null,
)
