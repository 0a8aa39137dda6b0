/*
 * Immutable value holding one optional millisecond timestamp, null unless supplied.
 */
package com.belleria.feature.aiChat

data class VoiceInputPresentation(
    val finalizedAtMillis: Long? = null
)
