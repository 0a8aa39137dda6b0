/*
 * Renders one voice option row in a lazy list. It looks up the option by index and works out
 * selection, preview and divider flags from the settings and preview state. It then passes these
 * to VoiceOptionRow together with remembered select and preview callbacks.
 */
package com.belleria.feature.aiChat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.belleria.feature.aiChat.VoiceCallSpeechSettings
import com.belleria.feature.aiChat.VoiceOption
import com.belleria.feature.aiChat.defaultVoiceOptions

private class VoiceSettingsItemContent(
    private val items: List<VoiceOption>,
    private val settings: VoiceCallSpeechSettings,
    private val isPreviewPlaying: Boolean,
    private val previewVoice: String?,
    private val onSettingsChange: (VoiceCallSpeechSettings) -> Unit,
    private val onPreviewClick: (String) -> Unit,
) {

    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val option = items[index]
        val isSelected = settings.voice == option.value
        val title = option.name
        val subtitle = option.value
        // A row shows as previewing only while preview playback is on and the previewed voice
        // equals this option's value.
        val isPreviewing = isPreviewPlaying && previewVoice == option.value
        // With four default options, rows 0 to 2 get a divider and row 3 does not.
        val showDivider = index < defaultVoiceOptions.lastIndex
        // Keyed on settings, so new settings produce a fresh callback whose copy starts from them.
        val onSelect = remember(
            onSettingsChange,
            settings,
            option
        ) { VoiceSettingsSelectVoice(onSettingsChange, settings, option) }
        val onPreview =
            remember(onPreviewClick, option) { VoiceSettingsPreviewVoice(onPreviewClick, option) }
        VoiceOptionRow(
            title,
            subtitle,
            isSelected,
            isPreviewing,
            showDivider,
            onSelect,
            onPreview
        )
    }
}
