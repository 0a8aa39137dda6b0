/*
 * Holds layout sizes for the call orb and its controls. An active presentation adds
 * ControlsBottomReservation to the bottom avoid area and hides the action menu. A null
 * presentation counts as inactive.
 */
package com.belleria.core.ui.jiaozi

internal object JiaoziVoiceCallOrbLayout {
    const val StatusWidth = 35f
    const val StatusHeight = 84f
    const val StatusOrbOverlap = 5f
    const val HangupButtonSize = 35f
    const val HangupGap = 2f
    const val ControlsBottomPadding = 8f
    const val ControlsBottomReservation = 124f

    fun effectiveAvoidBottom(baseAvoidBottom: Float, presentation: JiaoziVoiceCallPresentation?): Float {
        return if (presentation?.isActive == true) {
            baseAvoidBottom + ControlsBottomReservation
        } else {
            baseAvoidBottom
        }
    }

    fun allowsActionMenu(
        hasActions: Boolean,
        presentation: JiaoziVoiceCallPresentation?,
    ): Boolean {
        return hasActions && presentation?.isActive != true
    }
}
