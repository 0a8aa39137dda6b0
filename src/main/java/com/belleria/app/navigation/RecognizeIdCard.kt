/*
 * Sends an ID-card object key, which may be null, and a side string to the OCR repository for
 * recognition.
 */
package com.belleria.app.navigation

import com.belleria.app.AppGraph
import com.belleria.feature.profile.IdentityAuthOcrResult

    /** 调用real版OCR接口识别身份证。 */
    private suspend fun recognizeIdCard(objectKey: String?, side: String): IdentityAuthOcrResult {
        return AppGraph.identityAuthOcrRepository.recognizeIdCard(objectKey, side)
    }
