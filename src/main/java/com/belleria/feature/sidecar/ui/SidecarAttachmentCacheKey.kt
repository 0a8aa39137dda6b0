/*
 * Identifies a cached attachment by workstation, conversation, activity and resource; data-class
 * equality makes all four part of the key.
 */
package com.belleria.feature.sidecar.ui

import com.belleria.feature.sidecar.domain.SidecarConversationKey

data class SidecarAttachmentCacheKey(
    val workstationId: String,
    val conversation: SidecarConversationKey,
    val activityId: String,
    val resourceId: String,
)
