/*
 * Opens the repository connection; nothing is checked or updated before connecting.
 */
package com.belleria.feature.aiChat

internal suspend fun VoiceCallViewModel.connectAfterPermission() {
    repository.connect()
}
