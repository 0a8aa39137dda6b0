/*
 * Names the four conversation lifecycle operations: create, archive, unarchive and delete.
 */
package com.belleria.feature.sidecar.domain

enum class SidecarConversationLifecycleKind {
    CREATE,
    ARCHIVE,
    UNARCHIVE,
    DELETE,
}
