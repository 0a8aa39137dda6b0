/*
 * Enumerates the five kinds of workspace command, from listing through removal.
 */
package com.belleria.feature.sidecar.domain

enum class SidecarWorkspaceCommandKind {
    LIST,
    CREATE,
    REGISTER,
    RELINK,
    REMOVE,
}
