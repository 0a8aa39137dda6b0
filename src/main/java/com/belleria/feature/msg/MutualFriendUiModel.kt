/*
 * Holds one mutual friend's display data; phone is optional and defaults to null.
 */
package com.belleria.feature.msg

data class MutualFriendUiModel(
    val memberId: Long,
    val openImUserId: String,
    val name: String,
    val avatar: String?,
    val phone: String? = null,
)
