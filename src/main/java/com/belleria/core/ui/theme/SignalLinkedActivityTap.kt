/*
 * Tap outcome: h5Url is set only for H5 taps, and activityId only for NativeGoPlay taps.
 */
package com.belleria.core.ui.theme

data class SignalLinkedActivityTap(
    val kind: SignalLinkedActivityTapKind,
    val h5Url: String = "",
    val activityId: String = "",
)
