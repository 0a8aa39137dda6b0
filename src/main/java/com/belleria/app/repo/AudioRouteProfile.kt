/*
 * Lists the audio output routes, with UNKNOWN for anything else.
 */
package com.belleria.app.repo

enum class AudioRouteProfile {
    SPEAKER,
    BLUETOOTH,
    WIRED_HEADSET,
    UNKNOWN
}
