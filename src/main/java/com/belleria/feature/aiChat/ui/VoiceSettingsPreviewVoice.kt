/*
 * Click callback that requests a preview of one voice by passing its value string to
 * onPreviewClick.
 */
package com.belleria.feature.aiChat.ui

import com.belleria.feature.aiChat.VoiceOption

internal class VoiceSettingsPreviewVoice(
    private val onPreviewClick: (String) -> Unit,
    private val option: VoiceOption,
) : Function0<Unit> {

    override operator fun invoke() {
        onPreviewClick(option.value)
    }
}
