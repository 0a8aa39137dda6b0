/*
 * Enumerates the link states a watch connection can report.
 */
package com.belleria.core.utewatch

enum class UteWatchConnectionState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    UNKNOWN
}
