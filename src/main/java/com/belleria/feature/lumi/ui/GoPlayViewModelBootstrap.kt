/*
 * Polls location sync every 2 s, at most 15 tries, until a snapshot exists.
 */
package com.belleria.feature.lumi.ui

import kotlinx.coroutines.delay

internal suspend fun GoPlayViewModel.pollCurrentLocationSnapshot() {
    if (_currentLocationSnapshot.value != null) return
    repeat(15) {
        delay(2_000)
        if (syncCurrentLocationSnapshot(true) != null) return
    }
}
