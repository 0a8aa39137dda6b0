/*
 * Holds the immutable state of the create-circle form; its computed properties derive submit
 * readiness and the image URLs from the stored fields.
 */
package com.belleria.feature.msg.model

import com.belleria.feature.msg.CreatedChatTarget
import com.belleria.feature.msg.data.CreateCirclePosterPresetProvider

/**
 * Defaults describe an empty form that offers the preset posters as banner candidates.
 */
data class CreateCircleUiState(
    val avatarUrl: String = "",
    val bannerUrl: String = "",
    val posterCandidates: List<String> = CreateCirclePosterPresetProvider.urls,
    val interestTagOptions: List<String> = emptyList(),
    val isLoadingInterestTags: Boolean = false,
    val name: String = "",
    val description: String = "",
    val selectedTags: List<String> = emptyList(),
    val isSubmitting: Boolean = false,
    val isUploadingBanner: Boolean = false,
    val isUploadingAvatar: Boolean = false,
    val error: String? = null,
    val createdTarget: CreatedChatTarget? = null,
    val creatorDisplayName: String = "我"
) {
    /**
     * Needs a banner, a non-blank name and description, and at least one tag, and stays false
     * while a submit or either upload is running; the avatar is optional.
     */
    val submitEnabled: Boolean
        get() = bannerUrl.isNotBlank() && name.isNotBlank() && description.isNotBlank() && selectedTags.isNotEmpty() &&
            !isSubmitting && !isUploadingBanner && !isUploadingAvatar

    /**
     * Trims surrounding whitespace, so "  " yields an empty URL.
     */
    val avatarDisplayUrl: String
        get() = avatarUrl.trim()

    // Falls back to the banner when no avatar has been set.
    val faceUrlForCreate: String
        get() = avatarUrl.ifBlank { bannerUrl }.trim()

    // A banner counts as custom when it is not one of the preset posters.
    val isCustomBanner: Boolean
        get() = bannerUrl.isNotBlank() && bannerUrl !in posterCandidates
}
