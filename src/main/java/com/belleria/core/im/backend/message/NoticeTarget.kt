/*
 * Domain model for what a notice points to, with optional preview metadata.
 */
package com.belleria.core.im.backend.message

data class NoticeTarget(
    val kind: String,
    val id: String,
    val meta: NoticeTargetMeta? = null,
)
