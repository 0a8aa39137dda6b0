package com.belleria.feature.onboarding.api

/**
 * Request body for postPreferredName. markWizardInProgress defaults to null when not given.
 */
data class PreferredNameHttpBody(
    val displayName: String,
    val markWizardInProgress: Boolean? = null,
)
