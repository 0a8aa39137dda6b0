/*
 * Lists the three attachment kinds: images, files and resource references.
 */
package com.belleria.feature.sidecar.domain

enum class SidecarAttachmentKind {
    IMAGE,
    FILE,
    RESOURCE_REFERENCE
}
