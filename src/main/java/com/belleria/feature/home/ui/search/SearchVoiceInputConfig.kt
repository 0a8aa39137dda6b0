/*
 * Holds a voice search toggle and recording callbacks; by default it is enabled with no-op
 * handlers.
 */
package com.belleria.feature.home.ui.search

data class SearchVoiceInputConfig(
    val enabled: Boolean = true,
    val onStartRecording: () -> Unit = {},
    val onWillCancelChanged: (Boolean) -> Unit = {},
    val onStopRecording: (Boolean) -> Unit = {}
)
