/*
 * Sends the image URLs, the uploaded video URL and the transcript from the given UI state, plus
 * the allowed categories, to the repository's AI parse call and returns its Result unchanged.
 */
package com.belleria.app.ui.productpublish

import com.belleria.app.repo.ProductPublishAiParseResponse

internal class BeginAnalyzeAiResult(
    private val viewModel: ProductPublishViewModel,
    private val imageUrls: List<String>,
    private val current: ProductPublishUiState,
    private val allowedCategories: List<String>,
) {
    // A blank transcript is sent as null.
    suspend operator fun invoke(): Result<ProductPublishAiParseResponse> =
        viewModel.repository.aiParse(
            imageUrls,
            current.capturedVideoUploadedUrl,
            current.transcript.trim().takeIf { it.isNotBlank() },
            allowedCategories,
        )
}
