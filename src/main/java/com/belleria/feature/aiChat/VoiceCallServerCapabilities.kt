/*
 * Optional call features, resume and background call, both off by default.
 */
package com.belleria.feature.aiChat

data class VoiceCallServerCapabilities(
    val resume: Boolean = false,
    val backgroundCall: Boolean = false
)
