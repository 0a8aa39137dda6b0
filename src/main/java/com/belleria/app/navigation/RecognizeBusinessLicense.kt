/*
 * Passes the object key of an already uploaded image to the identity-auth OCR repository and
 * returns its business-license result.
 */
package com.belleria.app.navigation

import com.belleria.app.AppGraph
import com.belleria.feature.profile.IdentityAuthBusinessLicenseOcrResult

    /**
     * 调用real版OCR接口识别营业执照。
     */
    private suspend fun recognizeBusinessLicense(objectKey: String): IdentityAuthBusinessLicenseOcrResult {
        return AppGraph.identityAuthOcrRepository.recognizeBusinessLicense(objectKey)
    }
