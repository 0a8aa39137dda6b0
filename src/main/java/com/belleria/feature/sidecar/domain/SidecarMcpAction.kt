/*
 * Lists the three actions an Mcp interaction response can carry.
 */
package com.belleria.feature.sidecar.domain

enum class SidecarMcpAction {
    ACCEPT,
    DECLINE,
    CANCEL,
}
