/*
 * Playback signals a speech media stream can report.
 */
package com.belleria.feature.aiChat

enum class RealtimeSpeechPlaybackStatus {
    Started,
    Completed,
    Interrupted,
}
