/*
 * Holds a seller's bank-account opening form while the UI edits it.
 */
package com.belleria.feature.order.ui.store

/**
 * Only memberType is required; every text field starts empty and bankBranchId starts null.
 */
data class SellerOpenAccountDraftUi(
    val memberType: String,
    val accountName: String = "",
    val accountNo: String = "",
    val bankBranchId: Long? = null,
    val bankBranchName: String = "",
    val contactEmail: String = "",
    val openAccountLicenceUrl: String = "",
    val contactName: String = "",
    val contactPhone: String = "",
)
