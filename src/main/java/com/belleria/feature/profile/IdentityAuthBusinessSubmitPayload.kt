/*
 * Immutable value holder that bundles, in one object, everything a business
 * identity-authentication submission carries: entity registration details, object keys for the
 * license, ID-card and logo images, ID-card holder data, contact details, chosen categories,
 * uploaded qualifications and store information.
 */
package com.belleria.feature.profile

/**
 * No property has a default, so callers must supply every field; as a data class it gets value
 * equality and copy(). Dates, capital and codes stay plain Strings with no checks here, and each
 * registered region level is kept as a code plus name pair.
 */
data class IdentityAuthBusinessSubmitPayload(
    val entityType: IdentityAuthEntityType,
    val businessFormat: IdentityAuthBusinessFormat,
    val businessLicenseObjectKey: String,
    val entityName: String,
    val creditCode: String,
    val registeredAddress: String,
    val registeredProvinceCode: String,
    val registeredProvinceName: String,
    val registeredCityCode: String,
    val registeredCityName: String,
    val registeredDistrictCode: String,
    val registeredDistrictName: String,
    val registeredCapital: String,
    val registrationDate: String,
    val businessScope: String,
    val idCardFrontObjectKey: String,
    val idCardBackObjectKey: String,
    val name: String,
    val idNumber: String,
    val expiryDate: String,
    val isLongTerm: Boolean,
    val contactName: String,
    val contactPhone: String,
    val businessCategories: List<IdentityAuthBusinessCategory>,
    val qualificationUploads: List<IdentityAuthUploadedQualification>,
    val storeName: String,
    val storeAddress: String,
    val storeLogoObjectKey: String
)
