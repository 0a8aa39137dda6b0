/*
 * Sealed set of three events: a toast message, or opening relaunch or edit for an activity id.
 */
package com.belleria.feature.lumi.ui

sealed interface MyActivityEvent {
    data class Toast(val message: String) : MyActivityEvent
    data class OpenRelaunchActivity(val activityId: String) : MyActivityEvent
    data class OpenEditActivity(val activityId: String) : MyActivityEvent
}
