/*
 * Lists the explore screen's states, in the order they are declared.
 */
package com.belleria.app.ui.explore

internal enum class ExploreState {
    Idle,
    RecordingStart,
    RecordingActive,
    ProcessingPause,
    Matching,
    ResultGenerating,
    ResultIdle
}
