/*
 * Kinds that can pause AI voice output: app media and voice messages keyed by id, plus three fixed
 * external kinds.
 */
package com.belleria.app.repo

sealed class AiVoiceOutputPauseSource {
    data class AppMedia(val id: String) : AiVoiceOutputPauseSource()
    data class AppVoiceMessage(val id: String) : AiVoiceOutputPauseSource()
    data object ExternalMedia : AiVoiceOutputPauseSource()
    data object ExternalVoiceMessage : AiVoiceOutputPauseSource()
    data object ExternalAudio : AiVoiceOutputPauseSource()
}
