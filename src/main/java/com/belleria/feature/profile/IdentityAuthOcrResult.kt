/*
 * Holds ID card OCR data or an error message; both default to null.
 */
package com.belleria.feature.profile

import com.belleria.core.network.api.SupportIdCardOcrData

data class IdentityAuthOcrResult(
    val data: SupportIdCardOcrData? = null,
    val errorMessage: String? = null
)
