/*
 * Four overview connection states: disconnected, one of two devices, or fully connected.
 */
package com.belleria.app.ui.assistantshell

enum class AssistantShellOverviewConnectionState {
    Disconnected,
    WorkstationOnly,
    SmartDeviceOnly,
    FullyConnected,
}
