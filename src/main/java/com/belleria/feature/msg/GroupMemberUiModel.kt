/*
 * Display row for one group member, keyed by its numeric id.
 */
package com.belleria.feature.msg

data class GroupMemberUiModel(
    val memberId: Long,
    val title: String,
    val subtitle: String,
    val avatarUrl: String? = null,
)
