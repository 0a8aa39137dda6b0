/*
 * Pairs a contact's display name with its list of phone numbers.
 */
package com.belleria.feature.msg

data class ContactPhoneCandidate(
    val displayName: String,
    val phones: List<String>,
)
