/*
 * Holds business licence data as plain strings: uploaded image key and URL, entity details, and a
 * registered address given as text plus province, city and district code-name pairs.
 */
package com.belleria.feature.profile

data class IdentityAuthBusinessLicenseDraft(
    val businessLicenseObjectKey: String,
    val businessLicenseImageUrl: String,
    val entityName: String,
    val creditCode: String,
    val registeredAddress: String,
    val registeredAddressDetail: String,
    val registeredProvinceCode: String,
    val registeredProvinceName: String,
    val registeredCityCode: String,
    val registeredCityName: String,
    val registeredDistrictCode: String,
    val registeredDistrictName: String,
    val registeredCapital: String,
    val registrationDate: String,
    val businessScope: String,
)
