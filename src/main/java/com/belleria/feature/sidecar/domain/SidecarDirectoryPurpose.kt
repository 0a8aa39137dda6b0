/*
 * Enumerates four purposes: three workspace operations and conversation creation.
 */
package com.belleria.feature.sidecar.domain

enum class SidecarDirectoryPurpose {
    REGISTER_WORKSPACE,
    CREATE_WORKSPACE,
    RELINK_WORKSPACE,
    CREATE_CONVERSATION
}
