/*
 * Holds the privacy page state: loading starts true, isPersisting false, no error, and all four
 * toggles default to true.
 */
package com.belleria.feature.profile.ui.setting

data class PrivacySettingsUiState(
    val loading: Boolean = true,
    val loadError: String? = null,
    val isPersisting: Boolean = false,
    val enablePersonalized: Boolean = true,
    val enablePersonalizedAd: Boolean = true,
    val showActivitiesOnProfile: Boolean = true,
    val showCirclesOnProfile: Boolean = true,
)
