/*
 * Holds store details: business categories, uploaded qualifications, name, address, storefront
 * image key and URL, and a protocol-agreement flag.
 */
package com.belleria.feature.profile

data class IdentityAuthBusinessStoreDraft(
    val businessCategories: List<IdentityAuthBusinessCategory>,
    val qualificationUploads: List<IdentityAuthUploadedQualification>,
    val storeName: String,
    val storeAddress: String,
    val storeFrontObjectKey: String,
    val storeFrontImageUrl: String,
    val agreedToProtocol: Boolean,
)
