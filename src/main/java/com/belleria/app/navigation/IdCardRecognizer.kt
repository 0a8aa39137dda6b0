/*
 * Forwards both image strings to the shared repository's recognition call and returns its result
 * as is.
 */
package com.belleria.app.navigation

import com.belleria.app.AppGraph
import com.belleria.feature.profile.IdentityAuthOcrResult

/** 调用身份证 OCR 识别。 */
internal class IdCardRecognizer {
    suspend operator fun invoke(front: String, back: String): IdentityAuthOcrResult =
        AppGraph.identityAuthOcrRepository.recognizeIdCard(front, back)
}
