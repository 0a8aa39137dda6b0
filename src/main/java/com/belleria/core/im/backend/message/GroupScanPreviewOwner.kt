/*
 * Owner details for a scan preview; only the avatar may be null.
 */
package com.belleria.core.im.backend.message

data class GroupScanPreviewOwner(
    val memberId: Long,
    val name: String,
    val avatar: String?
)
