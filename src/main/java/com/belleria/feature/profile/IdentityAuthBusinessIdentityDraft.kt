/*
 * Holds the object keys and image URLs for both sides of the document, the identity fields, the
 * expiry date or long-term flag, and contact details.
 */
package com.belleria.feature.profile

data class IdentityAuthBusinessIdentityDraft(
    val frontObjectKey: String,
    val backObjectKey: String,
    val frontImageUrl: String,
    val backImageUrl: String,
    val name: String,
    val idNumber: String,
    val expiryDate: String,
    val isLongTerm: Boolean,
    val contactName: String,
    val contactPhone: String,
    val isSameAsName: Boolean
)
