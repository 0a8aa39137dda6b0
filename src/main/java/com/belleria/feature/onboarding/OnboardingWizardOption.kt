/*
 * One choice in a wizard step, ranked by sort.
 */
package com.belleria.feature.onboarding

data class OnboardingWizardOption(
    val key: String,
    val display: String,
    val sort: Int,
    /** 可选的图片 URL */
    val imageUrl: String? = null,
)
