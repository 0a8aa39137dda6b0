/*
 * Holds the text and button label shown on one first-open guide step.
 */
package com.belleria.core.ui.onboarding

data class FirstOpenGuideStepMeta(
    val step: Int,
    val title: String,
    val body: String,
    val button: String,
)
