/*
 * Click callback that selects a voice by passing onSettingsChange a copy of the captured settings
 * with only voice replaced by the option's value.
 */
package com.belleria.feature.aiChat.ui

import com.belleria.feature.aiChat.VoiceCallSpeechSettings
import com.belleria.feature.aiChat.VoiceOption

internal class VoiceSettingsSelectVoice(
    private val onSettingsChange: (VoiceCallSpeechSettings) -> Unit,
    private val settings: VoiceCallSpeechSettings,
    private val option: VoiceOption,
) : Function0<Unit> {

    override operator fun invoke() {
        onSettingsChange(settings.copy(voice = option.value))
    }
}
