/*
 * Carries optional business licence OCR data and an optional error message, both null by default.
 */
package com.belleria.feature.profile

import com.belleria.core.network.api.SupportBusinessLicenseOcrData

data class IdentityAuthBusinessLicenseOcrResult(
    val data: SupportBusinessLicenseOcrData? = null,
    val errorMessage: String? = null,
)
