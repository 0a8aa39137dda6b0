/*
 * Bundles both ID card image object keys, the card's text fields and protocol consent for a
 * personal submission.
 */
package com.belleria.feature.profile

data class IdentityAuthPersonalSubmitPayload(
    val idCardFrontObjectKey: String,
    val idCardBackObjectKey: String,
    val name: String,
    val sex: String,
    val ethnicity: String,
    val birthDate: String,
    val address: String,
    val idNumber: String,
    val issueAuthority: String,
    val validPeriod: String,
    val agreedToProtocol: Boolean
)
