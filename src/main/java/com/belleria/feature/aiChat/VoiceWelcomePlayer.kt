/*
 * Contract for speaking welcome text with a completion callback, plus stop and release.
 */
package com.belleria.feature.aiChat

interface VoiceWelcomePlayer {
    fun playWelcome(text: String, onCompletion: () -> Unit)
    fun stop()
    fun release()
}
