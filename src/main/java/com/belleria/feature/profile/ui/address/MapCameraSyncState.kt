/*
 * Mutable camera sync flags; the first request id never matches the starting Int.MIN_VALUE.
 */
package com.belleria.feature.profile.ui.address

internal class MapCameraSyncState {
    var skipNextCameraCallback: Boolean = false
    var lastHandledCameraRequestId: Int = Int.MIN_VALUE
}
