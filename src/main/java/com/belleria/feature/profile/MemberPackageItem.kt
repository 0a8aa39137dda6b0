/*
 * Holds one member package's identifiers, display name and amounts, all kept as strings.
 */
package com.belleria.feature.profile

data class MemberPackageItem(
    val packageId: String,
    val name: String,
    val amount: String,
    val discountAmount: String,
    val packageType: String? = null,
    val status: String? = null,
)
