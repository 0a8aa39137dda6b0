/*
 * Holds the answer-submission screen state as an immutable value: the loaded bounty, the answer
 * text, image URLs, loading, submitting and success flags, an error and an optional distance.
 */
package com.belleria.app.ui.bounty

import com.belleria.app.data.model.BountyDetailResponse

data class BountySubmitUiState(
    val bounty: BountyDetailResponse? = null,
    val description: String = "",
    val imageURLs: List<String> = emptyList(),
    val isSubmitting: Boolean = false,
    val isSuccess: Boolean = false,
    val error: String? = null,
    val isLoadingBounty: Boolean = false,
    val distanceMeters: Double? = null
)
