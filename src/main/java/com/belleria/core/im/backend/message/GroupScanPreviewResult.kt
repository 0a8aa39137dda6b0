/*
 * Holds a group scan preview: the group, an optional owner, and the member count.
 */
package com.belleria.core.im.backend.message

data class GroupScanPreviewResult(
    val group: GroupScanPreviewGroup,
    val owner: GroupScanPreviewOwner?,
    val memberCount: Int,
)
